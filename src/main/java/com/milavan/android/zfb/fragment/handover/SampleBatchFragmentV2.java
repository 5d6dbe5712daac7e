/*
 * Runs the package spot-check scan for one handover batch and reports its state back to a
 * SampleBatchResultFragment when the user goes back. The arguments from newInstance seed the batch
 * number, bizType, package count, volume, weight and sampled count; initView reads them and shows
 * the batch header and the counter, with the finish button hidden. Each scan is sent as a sample
 * request. A reply whose bizType is "30" adds one sampled package; any other reply folds the batch
 * into the running handover totals and takes the reply's batch as current. onBackPressed hands the
 * current batch fields and the counter to the fragment set with setCallFragment.
 */
package com.milavan.android.zfb.fragment.handover;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.milavan.android.zfb.manager.LoginManager;
import com.milavan.android.zfb.manager.PermissionManager;
import com.milavan.android.zfb.mtop.MtopMgr;
import com.milavan.android.zfb.mtop.request.FinishHandoverRequest;
import com.milavan.android.zfb.mtop.request.GetCheckPkgRequest;
import com.milavan.android.zfb.mtop.request.SampleRequest;
import com.milavan.android.zfb.mtop.response.FinishHandoverResponse;
import com.milavan.android.zfb.mtop.response.GetCheckPkgResponse;
import com.milavan.android.zfb.mtop.response.SampleResponse;
import com.milavan.android.zfb.widget.ScanBatchContentInfo;
import com.milavan.android.zfb.widget.ScanHeaderViewContent;
import com.milavan.middleware.common.entity.user.UserManager;
import com.milavan.middleware.common.permission.EnumProduct;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

public class SampleBatchFragmentV2 extends TransitionScanFragment {

    /**
     * Receives the batch state in onBackPressed; while it is null, going back reports nothing.
     */
    private SampleBatchResultFragment callFragment;
    /**
     * Each subscription is handed to unsubscribeBeforeRequest before a new request of the same
     * kind replaces it.
     */
    private Subscription mSampleSubscription;
    private Subscription mFinishSubscription;
    private Subscription mSubscription;

    private static final String TAG = "SampleBatchFragment";
    /**
     * Current batch state: seeded by parserParams, replaced from a reply whose bizType is not
     * "30", and passed to callFragment on back.
     */
    private String bpNo;
    private String bizType;
    // 批次的包裹数
    private int batchPkgCount;
    // 批次的体积
    private float batchVolume;
    // 批次的重量
    private float batchWeight;

    /**
     * Called once for each sample reply whose bizType is "30"; the counter is samplePackageCount
     * below.
     */
    public void addSamplePackageCount() {
        this.samplePackageCount = this.samplePackageCount + 1;
    }

    /**
     * Sampled packages in the current batch: seeded as 2, one "30" reply makes it 3, and a reply
     * naming a new batch resets it to 0.
     */
    private int samplePackageCount = 0;

    /**
     * Keys shared by newInstance and parserParams; a value stored under one key and read under
     * another comes back as null or 0.
     */
    private static final String KBATCHNUMBERKEY = "batchNumber";
    private static final String KBATCHBIZTYPEKEY = "batchBizType";
    private static final String KBATCHPACKAGECOUNTKEY = "batchPackageCount";
    private static final String KBATCHVOLUMEKEY = "batchVolume";
    private static final String KBATCHWEIGHTKEY = "batchWight";

    private static final String KBATCH_SamplePackageCount_KEY = "samplePackageCount";

    /**
     * Arguments must come from here, because parserParams dereferences getArguments() without
     * checking it.
     */
    public static SampleBatchFragmentV2 newInstance(String bpNo, String bizType, int batchPackageCount, float batchVolume, float batchWeight, int samplePackageCount) {
        SampleBatchFragmentV2 fragment = new SampleBatchFragmentV2();
        Bundle b = new Bundle();
        b.putString(KBATCHNUMBERKEY, bpNo);
        b.putString(KBATCHBIZTYPEKEY, bizType);
        b.putInt(KBATCHPACKAGECOUNTKEY, batchPackageCount);
        b.putFloat(KBATCHVOLUMEKEY, batchVolume);
        b.putFloat(KBATCHWEIGHTKEY, batchWeight);
        b.putInt(KBATCH_SamplePackageCount_KEY, samplePackageCount);
        fragment.setArguments(b);
        return fragment;
    }

    public void setCallFragment(SampleBatchResultFragment phoneHandoverBatchFragment) {
        this.callFragment = phoneHandoverBatchFragment;
    }

    public SampleBatchResultFragment getCallFragment() {
        return this.callFragment;
    }

    @Override
    protected void findView(View v, Bundle b) {
        super.findView(v, b);
        // Tapping the counter on the success view lists the packages already checked for the
        // current bpNo.
        mContentView.setSuccessOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getCheckPkgData();
            }
        });
    }

    @Override
    protected void initView(View v, Bundle b) {
        super.initView(v, b);
        // Fills the fields that the counter and header calls below read, so it must come first.
        parserParams();
        setContentMode(ScanContentMode.SUCCESS, false);
        updateSuccessViewMsg("", samplePackageCount + "", "已抽验包裹 >");
        showHeaderInfoBatchView();
        showFinishButton(false);
    }

    private void parserParams() {
        Bundle b = getArguments();
        bpNo = b.getString(KBATCHNUMBERKEY);
        bizType = b.getString(KBATCHBIZTYPEKEY);
        batchPkgCount = b.getInt(KBATCHPACKAGECOUNTKEY);
        batchVolume = b.getFloat(KBATCHVOLUMEKEY);
        batchWeight = b.getFloat(KBATCHWEIGHTKEY);
        samplePackageCount = b.getInt(KBATCH_SamplePackageCount_KEY);
    }

    @Override
    public PermissionManager.Permission getPermission() {
        return PermissionManager.Permission.PAGE_SUBTRANSITION;
    }

    @Override
    public void finishButtonClick() {
        requestFinishHandover();
    }

    // 处理结果上传到接口
    private void requestFinishHandover() {
        unsubscribeBeforeRequest(mFinishSubscription);
        mFinishSubscription = MtopMgr.requestMtop(new MtopMgr.OnMtopSubscribe(getFinishRequest()),
                mMtopTransformer,
                new ScanSubscriber<FinishHandoverResponse>(FinishHandoverResponse.class) {
                    @Override
                    protected void onResult(FinishHandoverResponse response) {
                        // Without data the fragment stays open and the totals are left as they
                        // were.
                        if (response != null && response.getData() != null) {
                            playSuccess();
                            addBatchCount();
                            Log.d(TAG, "onResult:  = " + response.getData().toString());
                            // The outer instance is named so that doBack is called on this
                            // fragment rather than looked up on the anonymous subscriber.
                            SampleBatchFragmentV2.this.doBack();
                        }
                    }
                });
    }

    /**
     * Shows the running handover totals: batch count, weight and volume at list positions 0 to 2,
     * after hiding the batch header.
     */
    private void showHeaderInfoViewForBatchHandover() {
        hideHeaderBatchView();
        List<ScanHeaderViewContent> info = new ArrayList<>();

        ScanHeaderViewContent bpno = new ScanHeaderViewContent();
        bpno.setName("已交接批次");
        bpno.setValue(handoverBatchCount + "");
        ScanHeaderViewContent weight = new ScanHeaderViewContent();
        weight.setName("重量");
        weight.setValue(handoverBatchWeight + "");
        ScanHeaderViewContent volume = new ScanHeaderViewContent();
        volume.setName("体积");
        volume.setValue(handoverBatchVolume + "");
        info.add(0, bpno);
        info.add(1, weight);
        info.add(2, volume);
        showHeaderInfoView(info);
    }

    /**
     * Shows the current batch's number, package count, volume and weight, after hiding the totals
     * list.
     */
    private void showHeaderInfoBatchView() {
        hideHeaderInfoView();
        ScanBatchContentInfo headerInfoBatchView = new ScanBatchContentInfo();
        headerInfoBatchView.setBatchNo(bpNo);
        headerInfoBatchView.setCount(batchPkgCount);
        headerInfoBatchView.setVolume(batchVolume);
        headerInfoBatchView.setWeight(batchWeight);
        showHeaderBatchView(headerInfoBatchView);
    }

    @Override
    protected void requestData(String code) {
        super.requestData(code);
        // super.requestData has already run; the older sample subscription is handed off before
        // this one is stored.
        unsubscribeBeforeRequest(mSampleSubscription);
        mSampleSubscription = MtopMgr.requestMtop(new MtopMgr.OnMtopSubscribe(getSampleRequest(code)),
                mMtopTransformer,
                new ScanSubscriber<SampleResponse>(SampleResponse.class) {
                    @Override
                    protected void onResult(SampleResponse response) {
                        if (response != null && response.getData() != null) {
                            SampleResponse.Data data = response.getData();
                            setContentMode(ScanContentMode.SUCCESS);
                            // A null bizType in the reply would throw here. "30" counts one
                            // sampled package; any other value switches to the batch described by
                            // the reply.
                            if (data.getBizType().equals("30")) {
                                addSamplePackageCount();
                                updateSuccessViewMsg("", samplePackageCount + "", "已抽验包裹 >");
                                showToast("扫描批次号快速完成抽验");
                                showHeaderInfoBatchView();
                            } else {
                                // Totals are raised with getPreVolume and getPreWeight before the
                                // totals header is built from them.
                                addBatchCount();
                                addBatchVolume(data.getPreVolume());
                                addBatchWeight(data.getPreWeight());
                                showHeaderInfoViewForBatchHandover();
                                // The new batch replaces the old one only after the totals are
                                // shown, and later sample requests use its bpNo and bizType.
                                samplePackageCount = 0;
                                bpNo = data.getBpNo();
                                bizType = data.getBizType();
                                batchPkgCount = data.getPkgCount();
                                batchWeight = data.getWeight();
                                batchVolume = data.getVolume();
                                // For a new batch, the counter area shows its package count
                                // instead of the sampled count.
                                updateSuccessViewMsg("包裹总数", data.getPkgCount() + "");
                                showToast("下一步：抽验包裹");
                            }
                        }
                    }
                });
    }

    /**
     * rdcId is -1L when UserManager.getDistCenter returns null, and the selected warehouse
     * supplies the code and category, so it must be set before a scan.
     */
    private SampleRequest getSampleRequest(String code) {
        SampleRequest request = new SampleRequest();
        request.setSession(UserManager.getSession());
        if (UserManager.getDistCenter(EnumProduct.ZFB.getValue()) == null) {
            request.setRdcId(-1L);
        } else {
            request.setRdcId(UserManager.getDistCenter(EnumProduct.ZFB.getValue()).getId());
        }
        request.setWarehouseRdcCode(LoginManager.getSelectWareHouse().getShipperOutCode());
        request.setScanCode(code);
        request.setBizType(bizType);
        request.setBpNo(bpNo);
        request.setCategory(LoginManager.getSelectWareHouse().getCategory());
        return request;
    }

    /**
     * bizType goes out as an int: "30" parses to 30, while null or a non-numeric string throws
     * NumberFormatException.
     */
    private FinishHandoverRequest getFinishRequest() {
        FinishHandoverRequest request = new FinishHandoverRequest();
        request.setSession(UserManager.getSession());
        if (UserManager.getDistCenter(EnumProduct.ZFB.getValue()) == null) {
            request.setRdcId(-1L);
        } else {
            request.setRdcId(UserManager.getDistCenter(EnumProduct.ZFB.getValue()).getId());
        }
        request.setWarehouseRdcCode(LoginManager.getSelectWareHouse().getShipperOutCode());
        request.setBpNo(bpNo);
        request.setBizType(Integer.parseInt(bizType));
        request.setCategory(LoginManager.getSelectWareHouse().getCategory());
        return request;
    }

    /**
     * Loads the checked packages of the current bpNo and opens HandoverDepartFragment only when
     * the reply carries data.
     */
    private void getCheckPkgData() {
        unsubscribeBeforeRequest(mSubscription);
        GetCheckPkgRequest request = new GetCheckPkgRequest();
        request.setSession(UserManager.getSession());
        if (UserManager.getDistCenter(EnumProduct.ZFB.getValue()) == null) {
            request.rdcId = -1L;
        } else {
            request.rdcId = UserManager.getDistCenter(EnumProduct.ZFB.getValue()).getId();
        }
        request.warehouseRdcCode = LoginManager.getSelectWareHouse().getShipperOutCode();
        request.category = LoginManager.getSelectWareHouse().getCategory();
        request.bpNo = bpNo;

        mSubscription = MtopMgr.requestMtop(new MtopMgr.OnMtopSubscribe(request),
                mMtopTransformer,
                new MtopMgr.MtopSubscriber<GetCheckPkgResponse>(GetCheckPkgResponse.class) {
                    @Override
                    protected void onResult(GetCheckPkgResponse response) {
                        if (response != null && response.getData() != null) {
                            showFragment(HandoverDepartFragment.makeFragment(response.getData()));
                        }
                    }
                });

    }

    /**
     * Reports the current bpNo, bizType, batch figures and sampled count before the normal back
     * handling, so a batch switched by a scan here reaches the caller; after a new-batch reply,
     * the count sent is 0.
     */
    @Override
    public boolean onBackPressed() {
        if (this.getCallFragment() != null) {
            this.getCallFragment().updateParams(bpNo, bizType, batchPkgCount, batchVolume, batchWeight, samplePackageCount);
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
