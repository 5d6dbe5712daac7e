/*
 * Shows the result page for sampling packages during a handover load and asks for confirmation
 * before leaving. The batch arguments are read once in onCreate, with the sample count starting at
 * 1. onClickInput opens the SampleHandoverLoadFragmentV2 scan screen with the current batch and
 * registers this fragment, so that screen writes its state back through updateParams. Scans made
 * here follow the same two-way branch as the scan screen. The first back press shows a confirm
 * dialog: choosing yes sends the finish request, and choosing no leaves the screen.
 */
package com.milavan.android.zfb.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;

import com.milavan.android.zfb.fragment.base.TransitionResultFragment;
import com.milavan.android.zfb.manager.LoginManager;
import com.milavan.android.zfb.manager.PermissionManager;
import com.milavan.android.zfb.mtop.MtopMgr;
import com.milavan.android.zfb.mtop.request.FinishHandoverLoadRequest;
import com.milavan.android.zfb.mtop.request.SampleHandoverLoadRequest;
import com.milavan.android.zfb.mtop.response.FinishHandoverLoadResponse;
import com.milavan.android.zfb.mtop.response.SampleHandoverLoadResponse;
import com.milavan.middleware.common.entity.user.UserManager;
import com.milavan.middleware.common.permission.EnumProduct;

import rx.Subscription;

public class SampleHandoverLoadResultFragment extends TransitionResultFragment {
    private Subscription mSampleSubscription;
    private Subscription mFinishSubscription;

    private static final String TAG = "SampleHandoverLoadFragm";

    private static final String KBATCHNUMBERKEY = "batchNumber";
    private static final String KBATCHBIZTYPEKEY = "batchBizType";

    private static final String KBATCHPACKAGECOUNTKEY = "batchPackageCount";
    private static final String KBATCHVOLUMEKEY = "batchVolume";

    private static final String KBATCHWEIGHTKEY = "batchWight";
    private static final String K_LOAD_VEHICLE_NUMBER = "kLoadVehicleNumber";

    /**
     * onClickYes and onClickNo ignore the request code, so any confirm dialog from this fragment
     * leads to finishing or leaving.
     */
    private static final int REQUEST_DIALOG = 1000;

    private String bpNo;
    private String bizType;
    private int batchPkgCount;
    private float batchVolume;
    private float batchWeight;
    private String loadVehicleNumber;
    /**
     * The count starts at 1 in parserParams and is replaced by the value the scan screen hands
     * back through updateParams.
     */
    private int samplePackageCount;

    public void addSamplePackageCount() {
        this.samplePackageCount++;
    }

    public static SampleHandoverLoadResultFragment newInstance(String bpNo, String bizType, int batchPkgCount,
                                                               float batchVolume, float batchWeight, String loadVehicleNumber) {
        SampleHandoverLoadResultFragment fragment = new SampleHandoverLoadResultFragment();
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

    @Override
    protected void onClickInput() {
        SampleHandoverLoadFragmentV2 fragment =
                SampleHandoverLoadFragmentV2.newInstance(bpNo, bizType, batchPkgCount,
                        batchVolume, batchWeight, loadVehicleNumber);
        fragment.setCallFragment(this);
        showFragment(fragment);
    }

    public void updateParams(String bpNo, String bizType, int batchPkgCount, float batchVolume,
                             float batchWeight, int samplePackageCount) {
        this.bpNo = bpNo;
        this.bizType = bizType;
        this.batchPkgCount = batchPkgCount;
        this.batchVolume = batchVolume;
        this.batchWeight = batchWeight;
        this.samplePackageCount = samplePackageCount;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read once per instance here rather than in initView. A later initView
        // therefore does not overwrite values set through updateParams with the original
        // arguments.
        parserParams();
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
        setContentMode(ScanContentMode.SUCCESS);
        // Shows 1 on first display, or the sample count handed back by the scan screen.
        updateSuccessViewMsg("已抽验包裹", samplePackageCount + "");
        showHeaderInfoBatchView();
        showFinishButton(false);
    }

    private void parserParams() {
        Bundle bundle = getArguments();
        this.bpNo = bundle.getString(KBATCHNUMBERKEY);
        this.bizType = bundle.getString(KBATCHBIZTYPEKEY);
        this.batchPkgCount = bundle.getInt(KBATCHPACKAGECOUNTKEY);
        this.batchVolume = bundle.getFloat(KBATCHVOLUMEKEY);
        this.batchWeight = bundle.getFloat(KBATCHWEIGHTKEY);
        this.loadVehicleNumber = bundle.getString(K_LOAD_VEHICLE_NUMBER);
        this.samplePackageCount = 1;
    }

    private void showHeaderInfoBatchView() {
        // The value shown is batchPkgCount, the batch's package count, beside the current bpNo.
        updateContentView("已抽检包裹", bpNo, batchPkgCount + "");
    }

    private void showHeaderInfoViewForBatchHandover() {
        // In requestData this runs before bpNo is replaced, so it shows the batch number held
        // before the scan together with the inherited handover batch count.
        updateContentView("已交接批次", bpNo, handoverBatchCount + "");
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
     * The same finish flow as the scan screen: on a response with data it counts one handed-over
     * batch and goes back, and a null response or null data is ignored.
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

    private FinishHandoverLoadRequest getFinishRequest() {
        // rdcId falls back to -1 without a distribution center. bizType must parse as an integer,
        // or a NumberFormatException is thrown.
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
        if (isClickFinish()) {
            return super.onBackPressed();
        }

        setClickFinish();
        showConfirmDlg("您是否提交完成抽检操作？", "完成", "取消", REQUEST_DIALOG);
        return true;
    }

    @Override
    public void onClickYes(int requestCode) {
        finishButtonClick();
    }

    @Override
    public void onClickNo(int requestCode) {
        doBack();
    }

    @Override
    protected void requestData(String scanCode) {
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
                        // A "30" response adds one sample, so 1 becomes 2. Any other type adds the
                        // scanned batch's pre-volume and pre-weight to the totals and makes that
                        // batch current.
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

                            // Resetting to 0 starts the new batch's sample count, so its first
                            // "30" response shows 1.
                            samplePackageCount = 0;
                            bpNo = data.getBpNo();
                            bizType = data.getBizType();
                            batchPkgCount = data.getPkgCount();
                            batchWeight = data.getWeight();
                            batchVolume = data.getVolume();
                            updateSuccessViewMsg("包裹总数", data.getPkgCount() + "");
                            showToast("下一步：抽验包裹");
                        }
                    }

                });
    }

    /**
     * Built from the current fields, so a scan after updateParams or after a batch switch uses the
     * newest bpNo and bizType. rdcId falls back to -1 without a distribution center.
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


    @Override
    public String getTitle() {
        return "抽验包裹";
    }
}
