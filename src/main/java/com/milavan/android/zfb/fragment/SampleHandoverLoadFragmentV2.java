/*
 * Runs the scan screen for sampling packages of a handover batch while it is loaded. newInstance
 * puts the batch details into the arguments, and initView reads them and shows the batch header
 * with a sample count of 1. Each scan sends a sample request built from the current batch fields.
 * The response either adds to the sample count or replaces the current batch and adds it to the
 * inherited handover totals. On back, the batch fields and sample count go to the result fragment
 * set through setCallFragment, and the finish button sends a finish request and then leaves the
 * screen.
 */
package com.milavan.android.zfb.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.milavan.android.zfb.fragment.handover.TransitionScanFragment;
import com.milavan.android.zfb.manager.LoginManager;
import com.milavan.android.zfb.manager.PermissionManager;
import com.milavan.android.zfb.mtop.MtopMgr;
import com.milavan.android.zfb.mtop.request.FinishHandoverLoadRequest;
import com.milavan.android.zfb.mtop.request.SampleHandoverLoadRequest;
import com.milavan.android.zfb.mtop.response.FinishHandoverLoadResponse;
import com.milavan.android.zfb.mtop.response.SampleHandoverLoadResponse;
import com.milavan.android.zfb.widget.ScanBatchContentInfo;
import com.milavan.android.zfb.widget.ScanHeaderViewContent;
import com.milavan.middleware.common.entity.user.UserManager;
import com.milavan.middleware.common.permission.EnumProduct;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

public class SampleHandoverLoadFragmentV2 extends TransitionScanFragment {
    /**
     * The previous subscription is passed to unsubscribeBeforeRequest before each new request of
     * the same kind, so each field only ever holds the latest request.
     */
    private Subscription mSampleSubscription;
    private Subscription mFinishSubscription;

    private static final String TAG = "SampleHandoverLoadFragm";

    /**
     * These key strings match those in SampleHandoverLoadResultFragment, including "batchWight".
     * newInstance and parserParams must use the same keys, or the read returns null or 0.
     */
    private static final String KBATCHNUMBERKEY = "batchNumber";
    private static final String KBATCHBIZTYPEKEY = "batchBizType";

    private static final String KBATCHPACKAGECOUNTKEY = "batchPackageCount";
    private static final String KBATCHVOLUMEKEY = "batchVolume";

    private static final String KBATCHWEIGHTKEY = "batchWight";
    private static final String K_LOAD_VEHICLE_NUMBER = "kLoadVehicleNumber";

    /**
     * This is the current batch state. It starts from the arguments, is replaced when a scan
     * returns a batch, and is sent with every sample and finish request.
     */
    private String bpNo;
    private String bizType;
    private int batchPkgCount;
    private float batchVolume;
    private float batchWeight;
    private String loadVehicleNumber;
    /**
     * The count is set to 1 in initView, reset to 0 when a new batch is scanned, and incremented
     * once per sampled package.
     */
    private int samplePackageCount;

    public void addSamplePackageCount() {
        this.samplePackageCount++;
    }

    /**
     * Arguments are stored in a Bundle rather than in fields, so Android can restore them when it
     * re-creates the fragment.
     */
    public static SampleHandoverLoadFragmentV2 newInstance(String bpNo, String bizType, int batchPkgCount,
                                                           float batchVolume, float batchWeight, String loadVehicleNumber) {
        SampleHandoverLoadFragmentV2 fragment = new SampleHandoverLoadFragmentV2();
        Bundle bundle = new Bundle();
        bundle.putString(KBATCHNUMBERKEY, bpNo);
        bundle.putString(KBATCHBIZTYPEKEY, bizType);
        bundle.putInt(KBATCHPACKAGECOUNTKEY, batchPkgCount);
        bundle.putFloat(KBATCHVOLUMEKEY, batchVolume);
        bundle.putFloat(KBATCHWEIGHTKEY, batchWeight);
        bundle.putString(K_LOAD_VEHICLE_NUMBER, loadVehicleNumber);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * This is the result fragment that opened this screen. onBackPressed writes the current state
     * back to it, and when it is null nothing is handed back.
     */
    private SampleHandoverLoadResultFragment callFragment;

    public SampleHandoverLoadResultFragment getCallFragment() {
        return callFragment;
    }

    public void setCallFragment(SampleHandoverLoadResultFragment callFragment) {
        this.callFragment = callFragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected void findView(View convertView, Bundle savedInstanceState) {
        super.findView(convertView, savedInstanceState);
    }

    @Override
    protected void initView(View convertView, Bundle savedInstanceState) {
        super.initView(convertView, savedInstanceState);
        // The count is set to 1 to match the "1" shown below. The first sampled package in this
        // batch then shows 2.
        samplePackageCount = 1;
        // This must run before showHeaderInfoBatchView, which reads bpNo and the batch totals that
        // parserParams fills.
        parserParams();
        setContentMode(ScanContentMode.SUCCESS);
        updateSuccessViewMsg("已抽验包裹", "1");
        showHeaderInfoBatchView();
        showFinishButton(false);
    }

    /**
     * This expects a fragment built by newInstance. Without arguments, getArguments() returns null
     * and the first getString throws NullPointerException.
     */
    private void parserParams() {
        Bundle bundle = getArguments();
        this.bpNo = bundle.getString(KBATCHNUMBERKEY);
        this.bizType = bundle.getString(KBATCHBIZTYPEKEY);
        this.batchPkgCount = bundle.getInt(KBATCHPACKAGECOUNTKEY);
        this.batchVolume = bundle.getFloat(KBATCHVOLUMEKEY);
        this.batchWeight = bundle.getFloat(KBATCHWEIGHTKEY);
        this.loadVehicleNumber = bundle.getString(K_LOAD_VEHICLE_NUMBER);
    }

    /**
     * Swaps the list-style header for the batch summary of the current bpNo, its package count,
     * volume and weight.
     */
    private void showHeaderInfoBatchView() {
        hideHeaderInfoView();
        ScanBatchContentInfo scanBatchContentInfo = new ScanBatchContentInfo();
        scanBatchContentInfo.setBatchNo(bpNo);
        scanBatchContentInfo.setCount(batchPkgCount);
        scanBatchContentInfo.setVolume(batchVolume);
        scanBatchContentInfo.setWeight(batchWeight);

        showHeaderBatchView(scanBatchContentInfo);
    }

    /**
     * Builds three name/value rows from the inherited handover totals, always in the order count,
     * weight, volume. The "" + concatenation formats the numbers, so a float total of 12.5 shows
     * as "12.5".
     */
    private void showHeaderInfoViewForBatchHandover() {
        List<ScanHeaderViewContent> contents = new ArrayList<>();

        ScanHeaderViewContent batchCountTitle = new ScanHeaderViewContent();
        batchCountTitle.setName("已交接批次");
        batchCountTitle.setValue("" + handoverBatchCount);

        ScanHeaderViewContent batchWeightTitle = new ScanHeaderViewContent();
        batchWeightTitle.setName("重量");
        batchWeightTitle.setValue("" + handoverBatchWeight);

        ScanHeaderViewContent batchVolumeTitle = new ScanHeaderViewContent();
        batchVolumeTitle.setName("体积");
        batchVolumeTitle.setValue("" + handoverBatchVolume);

        contents.add(0, batchCountTitle);
        contents.add(1, batchWeightTitle);
        contents.add(2, batchVolumeTitle);
        showHeaderInfoView(contents);

    }

    @Override
    public PermissionManager.Permission getPermission() {
        return PermissionManager.Permission.PAGE_SUBTRANSITIONLOADCAR;
    }

    @Override
    public void finishButtonClick() {
        requestFinishHandover();
    }

    /**
     * The request uses the batch fields as they are at click time. On a response with data, the
     * handover batch count goes up by one and the screen goes back. On a null response or null
     * data the screen stays as it is.
     */
    private void requestFinishHandover() {
        unsubscribeBeforeRequest(mFinishSubscription);
        MtopMgr.OnMtopSubscribe subscribe = new MtopMgr.OnMtopSubscribe(getFinishRequest());
        mFinishSubscription =
                MtopMgr.requestMtop(subscribe, mMtopTransformer, new ScanSubscriber<FinishHandoverLoadResponse>(FinishHandoverLoadResponse.class) {

                    @Override
                    protected void onResult(FinishHandoverLoadResponse response) {
                        if (null == response || null == response.getData()) return;

                        Log.d(TAG, "onResult:  = " + response.getData().toString());
                        addBatchCount();
                        doBack();
                    }
                });
    }

    @Override
    protected void requestData(String scanCode) {
        // The base class sees the scan code first, and then the sample request is sent for it.
        super.requestData(scanCode);
        unsubscribeBeforeRequest(mSampleSubscription);
        MtopMgr.OnMtopSubscribe subscribe = new MtopMgr.OnMtopSubscribe(getSampleRequest(scanCode));
        mSampleSubscription =
                MtopMgr.requestMtop(subscribe, mMtopTransformer, new ScanSubscriber<SampleHandoverLoadResponse>(SampleHandoverLoadResponse.class) {

                    @Override
                    protected void onResult(SampleHandoverLoadResponse response) {
                        if (null == response || null == response.getData()) return;
                        SampleHandoverLoadResponse.Data data = response.getData();
                        setContentMode(ScanContentMode.SUCCESS);
                        // A biz type of "30" means the scanned code counts as one more sample of
                        // the current batch, so a count of 3 becomes 4. Any other type means the
                        // code named a batch: its pre-volume and pre-weight are added to the
                        // totals, the header switches to the totals view, and that batch becomes
                        // current.
                        if (data.getBizType().equals("30")) {
                            addSamplePackageCount();
                            updateSuccessViewMsg("已抽验包裹", "" + samplePackageCount);
                            showToast("扫描批次号快速完成抽验");
                            showHeaderInfoBatchView();
                        } else {
                            addBatchCount();
                            addBatchVolume(data.getPreVolume());
                            addBatchWeight(data.getPreWeight());

                            showHeaderInfoViewForBatchHandover();

                            // Resetting to 0 makes the next "30" response show 1 for the new
                            // batch.
                            samplePackageCount = 0;
                            // From here on, the next scan and the finish request carry the newly
                            // scanned batch.
                            bpNo = data.getBpNo();
                            bizType = data.getBizType();
                            batchPkgCount = data.getPkgCount();
                            batchWeight = data.getWeight();
                            batchVolume = data.getVolume();
                            updateSuccessViewMsg("包裹总数", "" + data.getPkgCount());
                            showToast("下一步：抽验包裹");
                        }
                    }

                });
    }

    /**
     * rdcId is -1 when no distribution center is set for the product. Otherwise it takes that
     * center's id. The selected warehouse supplies both the shipper-out code and the category.
     */
    private SampleHandoverLoadRequest getSampleRequest(String scanCode) {
        SampleHandoverLoadRequest request = new SampleHandoverLoadRequest();
        request.setSession(UserManager.getSession());
        if (UserManager.getDistCenter(EnumProduct.ZFB.getValue()) == null) {
            request.setRdcId(-1L);
        } else {
            request.setRdcId(UserManager.getDistCenter(EnumProduct.ZFB.getValue()).getId());
        }
        request.setWarehouseRdcCode(LoginManager.getSelectWareHouse().getShipperOutCode());
        request.setScanCode(scanCode);
        request.setBizType(bizType);
        request.setBpNo(bpNo);
        request.setLoadingBillNo(loadVehicleNumber);
        request.setCategory(LoginManager.getSelectWareHouse().getCategory());
        return request;
    }

    /**
     * bizType must be a decimal integer string here. Otherwise Integer.parseInt throws
     * NumberFormatException before the request is sent.
     */
    private FinishHandoverLoadRequest getFinishRequest() {
        FinishHandoverLoadRequest request = new FinishHandoverLoadRequest();
        request.setSession(UserManager.getSession());
        if (UserManager.getDistCenter(EnumProduct.ZFB.getValue()) == null) {
            request.setRdcId(-1L);
        } else {
            request.setRdcId(UserManager.getDistCenter(EnumProduct.ZFB.getValue()).getId());
        }
        request.setWarehouseRdcCode(LoginManager.getSelectWareHouse().getShipperOutCode());
        request.setBpNo(bpNo);
        request.setBizType(Integer.parseInt(bizType));
        request.setLoadingBillNo(loadVehicleNumber);
        request.setCategory(LoginManager.getSelectWareHouse().getCategory());
        return request;
    }

    @Override
    public boolean onBackPressed() {
        // The hand-back runs before super, so the result fragment already holds the latest batch
        // and sample count when this screen is left. loadVehicleNumber is not passed because it
        // never changes here.
        if (null != getCallFragment()) {
            getCallFragment().updateParams(bpNo, bizType, batchPkgCount, batchVolume,
                    batchWeight, samplePackageCount);
        }
        return super.onBackPressed();
    }

    @Override
    public String getTitle() {
        return "抽验包裹";
    }

    @Override
    public void onClear() {

    }
}
