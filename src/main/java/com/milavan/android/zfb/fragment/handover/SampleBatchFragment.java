/*
 * Drives a scanning screen for spot-checking the packages of one handover batch. newInstance packs
 * the batch number, bizType, package count, volume, weight and sampled count into the arguments,
 * and initView reads them back to draw the batch header and the sampled counter. Each scanned code
 * goes through requestData as a sample request. A reply whose bizType is "30" adds one sampled
 * package to the current batch; any other reply folds the batch into the running handover totals
 * and makes the reply's batch current. Tapping the counter loads the packages already checked for
 * the current bpNo, and the finish button sends a finish request for that batch and leaves the
 * screen on success.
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

/**
 * 抽验包裹
 */
public class SampleBatchFragment extends TransitionScanFragment {

    /**
     * One subscription per request kind, each passed to unsubscribeBeforeRequest before the next
     * request of the same kind replaces it.
     */
    private Subscription mSampleSubscription;
    private Subscription mFinishSubscription;
    private Subscription mSubscription;

    private static final String TAG = "SampleBatchFragment";

    /**
     * Current batch state, seeded by parserParams and replaced from the reply when a scan returns
     * a bizType other than "30"; bpNo goes into all three requests, bizType into the sample and
     * finish requests.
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
     * Called once for each sample reply whose bizType is "30"; the counter itself is
     * samplePackageCount below.
     */
    public void addSamplePackageCount() {
        this.samplePackageCount = this.samplePackageCount + 1;
    }

    /**
     * Packages sampled in the current batch: seeded as 3, two "30" replies raise it to 5, and a
     * reply for a new batch sets it back to 0.
     */
    private int samplePackageCount = 0;

    /**
     * Argument keys written by newInstance and read by parserParams; both sides must use the same
     * constant or the value reads back as null or 0.
     */
    private static final String KBATCHNUMBERKEY = "batchNumber";
    private static final String KBATCHBIZTYPEKEY = "batchBizType";
    private static final String KBATCHPACKAGECOUNTKEY = "batchPackageCount";
    private static final String KBATCHVOLUMEKEY = "batchVolume";
    private static final String KBATCHWEIGHTKEY = "batchWight";

    private static final String KBATCH_SamplePackageCount_KEY = "samplePackageCount";

    /**
     * Only place that sets the arguments; parserParams uses getArguments() without a null check,
     * so an instance built any other way fails in initView.
     */
    public static SampleBatchFragment newInstance(String bpNo, String bizType, int batchPackageCount, float batchVolume, float batchWeight, int samplePackageCount) {
        SampleBatchFragment fragment = new SampleBatchFragment();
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

    @Override
    protected void findView(View v, Bundle b) {
        super.findView(v, b);
        // The success view holds the sampled counter, so tapping it opens the packages already
        // checked for this batch.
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
        // Must run before the view updates below, which read bpNo, the batch figures and
        // samplePackageCount.
        parserParams();
        // Opens on the success view so the sampled counter is visible before any scan.
        setContentMode(ScanContentMode.SUCCESS, false);
        updateSuccessViewMsg("", samplePackageCount + "", "已抽验包裹 >");
        showHeaderInfoBatchView();
        showFinishButton(true);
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
                        // Only a reply with data counts as finished; otherwise the screen stays
                        // open and addBatchCount is not called.
                        if (response != null && response.getData() != null) {
                            playSuccess();
                            // The finished batch is counted into the inherited totals before
                            // doBack leaves the screen.
                            addBatchCount();
                            Log.d(TAG, "onResult:  = " + response.getData().toString());
                            doBack();
                        }
                    }
                });
    }

    /**
     * Replaces the single-batch header with the running handover totals: the handover batch count,
     * weight and volume at positions 0, 1 and 2.
     */
    private void showHeaderInfoViewForBatchHandover() {
        hideHeaderBatchView();
        List<ScanHeaderViewContent> info = new ArrayList<>();

        ScanHeaderViewContent bpno = new ScanHeaderViewContent();
        bpno.setName("已交接批次");
        bpno.setValue(handoverBatchCount+"");
        ScanHeaderViewContent weight = new ScanHeaderViewContent();
        weight.setName("重量");
        weight.setValue(handoverBatchWeight + "");
        ScanHeaderViewContent volume = new ScanHeaderViewContent();
        volume.setName("体积");
        volume.setValue(handoverBatchVolume + "");
        info.add(0,bpno);
        info.add(1,weight);
        info.add(2,volume);
        showHeaderInfoView(info);
    }

    /**
     * Counterpart of the method above: hides the totals list and shows the current batch's number,
     * package count, volume and weight.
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
        // super.requestData runs first; the earlier sample subscription is then handed off before
        // the request for this code is stored.
        unsubscribeBeforeRequest(mSampleSubscription);
        mSampleSubscription = MtopMgr.requestMtop(new MtopMgr.OnMtopSubscribe(getSampleRequest(code)),
                mMtopTransformer,
                new ScanSubscriber<SampleResponse>(SampleResponse.class) {
                    @Override
                    protected void onResult(SampleResponse response) {
                        if (response != null && response.getData() != null) {
                            SampleResponse.Data data = response.getData();
                            setContentMode(ScanContentMode.SUCCESS);
                            // getBizType() must not be null here. A "30" reply is one more sampled
                            // package of the current batch; any other value means the scan named a
                            // batch, which becomes current.
                            if (data.getBizType().equals("30")) {
                                addSamplePackageCount();
                                updateSuccessViewMsg("", samplePackageCount + "", "已抽验包裹 >");
                                showToast("扫描批次号快速完成抽验");
                                showHeaderInfoBatchView();
                            }else {
                                // The inherited totals are raised with getPreVolume and
                                // getPreWeight before showHeaderInfoViewForBatchHandover builds
                                // the header, so the header reflects this batch.
                                addBatchCount();
                                addBatchVolume(data.getPreVolume());
                                addBatchWeight(data.getPreWeight());
                                showHeaderInfoViewForBatchHandover();
                                // Batch state is replaced only after the totals header is drawn;
                                // the next sample request then carries the new bpNo and bizType.
                                samplePackageCount = 0;
                                bpNo = data.getBpNo();
                                bizType = data.getBizType();
                                batchPkgCount = data.getPkgCount();
                                batchWeight = data.getWeight();
                                batchVolume = data.getVolume();
                                // For a new batch, the counter area shows that batch's package
                                // count instead of the sampled count.
                                updateSuccessViewMsg("包裹总数", data.getPkgCount() + "");
                                showToast("下一步：抽验包裹");
                            }
                        }
                    }
                });
    }

    /**
     * rdcId falls back to -1L when UserManager.getDistCenter returns null;
     * LoginManager.getSelectWareHouse() is dereferenced twice and must not return null.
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
     * Carries the same session, rdcId and warehouse fields as the sample request, but bizType is
     * sent as an int, so Integer.parseInt needs a numeric string such as "30" and throws
     * NumberFormatException on null or text.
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
     * Fetches the checked packages for the current bpNo; a reply with data opens
     * HandoverDepartFragment built from it, and a reply without data leaves the screen unchanged.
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

    @Override
    public void onClear() {

    }

    @Override
    public String getTitle() {
        return "抽验包裹";
    }
}
