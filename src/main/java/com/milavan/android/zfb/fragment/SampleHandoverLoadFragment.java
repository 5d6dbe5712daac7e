/*
 * Runs the sampling step of a handover loading scan. It opens on a batch passed in the arguments,
 * with one parcel already counted as sampled, and shows the batch number, count, volume and weight
 * in the header. Each scanned code goes to the server through requestData: a response whose
 * business type is "30" counts one more sampled parcel. Any other response adds that batch to the
 * inherited handover totals, shows those totals, and makes the response's batch the current one
 * with its sample count reset to zero. The finish button sends the current batch, load bill and
 * business type to complete the handover, then counts the batch and goes back.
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

/**
 * 交接扫码 抽验包裹
 */
public class SampleHandoverLoadFragment extends TransitionScanFragment {

    /**
     * Argument keys written by newInstance and read back in parserParams.
     */
    private static final String KBATCHNUMBERKEY = "batchNumber";//批次
    private static final String KBATCHBIZTYPEKEY = "batchBizType";//类型
    private static final String KBATCHPACKAGECOUNTKEY = "batchPackageCount";//小包数量
    private static final String KBATCHVOLUMEKEY = "batchVolume";//体积
    private static final String KBATCHWEIGHTKEY = "batchWight";//重量
    private static final String K_LOAD_VEHICLE_NUMBER = "kLoadVehicleNumber";// 装车单号

    /**
     * Log tag used when a finish response is received.
     */
    private static final String TAG = "SampleHandoverLoadFragm";

    /**
     * Scan requests and finish requests use separate subscriptions, so a new request of one kind
     * replaces only the pending one of the same kind.
     */
    private Subscription mSampleSubscription;//pda扫码抽验装车
    private Subscription mFinishSubscription;//pda完成交接

    /**
     * Current batch: it starts from the arguments and is replaced by any scanned batch whose
     * business type is not "30"; bpNo, bizType and loadVehicleNumber are sent in both requests.
     */
    private String bpNo;//批次号
    private String bizType;//业务类型
    private int batchPkgCount;//包裹数
    private float batchVolume;//体积
    private float batchWeight;//重量
    /**
     * Parcels sampled in the current batch; set to 1 in initView and reset to 0 when a new batch
     * is scanned.
     */
    private int samplePackageCount;
    private String loadVehicleNumber;

    public void addSamplePackageCount() {
        this.samplePackageCount++;
    }

    public static SampleHandoverLoadFragment newInstance(String bpNo, String bizType, int batchPkgCount, float batchVolume, float batchWight, String loadVehicleNumber) {
        SampleHandoverLoadFragment fragment = new SampleHandoverLoadFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KBATCHNUMBERKEY, bpNo);
        bundle.putString(KBATCHBIZTYPEKEY, bizType);
        bundle.putInt(KBATCHPACKAGECOUNTKEY, batchPkgCount);
        bundle.putFloat(KBATCHVOLUMEKEY, batchVolume);
        bundle.putFloat(KBATCHWEIGHTKEY, batchWight);
        bundle.putString(K_LOAD_VEHICLE_NUMBER, loadVehicleNumber);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    protected void findView(View contentView, Bundle savedInstanceState) {
        super.findView(contentView, savedInstanceState);
    }

    @Override
    protected void initView(View contentView, Bundle savedInstanceState) {
        super.initView(contentView, savedInstanceState);

        // The opening batch already counts one sampled parcel, which matches the count of 1 shown
        // just below.
        samplePackageCount = 1;
        //初始化需要应用数据
        parserParams();
        //头布局展示
        setContentMode(ScanContentMode.SUCCESS);
        updateSuccessViewMsg("已抽验包裹", "" + 1);
        // parserParams must run before this call, because the batch header reads the fields it
        // fills.
        showHeaderInfoBatchView();
        //底部按钮展示
        showFinishButton(true);
    }

    //初始化需要应用数据
    private void parserParams() {
        // Assumes the arguments are set, as newInstance always does; a missing key gives null for
        // strings and 0 for numbers.
        Bundle bundle = getArguments();
        this.bpNo = bundle.getString(KBATCHNUMBERKEY);
        this.bizType = bundle.getString(KBATCHBIZTYPEKEY);
        this.batchPkgCount = bundle.getInt(KBATCHPACKAGECOUNTKEY);
        this.batchVolume = bundle.getFloat(KBATCHVOLUMEKEY);
        this.batchWeight = bundle.getFloat(KBATCHWEIGHTKEY);
        this.loadVehicleNumber = bundle.getString(K_LOAD_VEHICLE_NUMBER);

    }

    //初始化头布局
    private void showHeaderInfoBatchView() {
        // Hides the statistics header, then shows the batch header built from the current batch
        // fields.
        hideHeaderInfoView();

        ScanBatchContentInfo batchContent = new ScanBatchContentInfo();
        batchContent.setBatchNo(bpNo);
        batchContent.setCount(batchPkgCount);
        batchContent.setVolume(batchVolume);
        batchContent.setWeight(batchWeight);
        showHeaderBatchView(batchContent);
    }

    /**
     * content展示已交接统计
     */
    private void showHeaderInfoViewForBatchHandover() {
        // Reads the inherited handover totals, so it is called only after addBatchCount,
        // addBatchVolume and addBatchWeight have applied the latest batch.
        List<ScanHeaderViewContent> contents = new ArrayList<>();
        ScanHeaderViewContent viewContent = new ScanHeaderViewContent();
        viewContent.setName("已交接批次");
        viewContent.setValue("" + handoverBatchCount);
        ScanHeaderViewContent viewContent2 = new ScanHeaderViewContent();
        viewContent2.setName("重量");
        viewContent2.setValue("" + handoverBatchWeight);
        ScanHeaderViewContent viewContent3 = new ScanHeaderViewContent();
        viewContent3.setName("体积");
        viewContent3.setValue("" + handoverBatchVolume);

        // Rows appear in a fixed order: batches handed over, then weight, then volume.
        contents.add(0, viewContent);
        contents.add(1, viewContent2);
        contents.add(2, viewContent3);
        showHeaderInfoView(contents);
    }

    @Override
    public PermissionManager.Permission getPermission() {
        return PermissionManager.Permission.PAGE_SUBTRANSITIONLOADCAR;
    }

    @Override
    public String getTitle() {
        return "抽验包裹";
    }

    @Override
    public void finishButtonClick() {
        requestFinishHandover();
    }

    /**
     * 完成交接
     */
    private void requestFinishHandover() {
        // Passes any earlier finish subscription to unsubscribeBeforeRequest before storing the
        // new one.
        unsubscribeBeforeRequest(mFinishSubscription);
        mFinishSubscription = MtopMgr.requestMtop(new MtopMgr.OnMtopSubscribe(getFinishRequest()),
                mMtopTransformer, new ScanSubscriber<FinishHandoverLoadResponse>(FinishHandoverLoadResponse.class) {
                    @Override
                    protected void onResult(FinishHandoverLoadResponse res) {
                        // A null response or null data leaves the screen open; only a response
                        // with data counts the batch and goes back.
                        if (res == null || res.getData() == null) {
                            return;
                        }
                        Log.d(TAG, "onResult:  = " + res.getData().toString());
                        addBatchCount();
                        doBack();
                    }
                });
    }

    @Override
    protected void requestData(String code) {
        // Base handling runs first, then this fragment's own sampling request for the scanned
        // code.
        super.requestData(code);
        //此处是请求接口 直接扫码抽验的接口
        unsubscribeBeforeRequest(mSampleSubscription);
        mSampleSubscription = MtopMgr.requestMtop(new MtopMgr.OnMtopSubscribe(getSampleRequest(code)),
                mMtopTransformer, new ScanSubscriber<SampleHandoverLoadResponse>(SampleHandoverLoadResponse.class) {
                    @Override
                    protected void onResult(SampleHandoverLoadResponse res) {
                        if (res == null || res.getData() == null) {
                            return;
                        }
                        SampleHandoverLoadResponse.Data data = res.getData();
                        setContentMode(ScanContentMode.SUCCESS);
                        // Comparing with the literal "30" decides between counting another sample
                        // in the current batch and switching to a new batch.
                        if (data.getBizType().equals("30")) {
                            //是否为 抽验包裹
                            addSamplePackageCount();
                            updateSuccessViewMsg("已抽验包裹", "" + samplePackageCount);
                            showToast("扫描批次号快速完成抽验");
                            showHeaderInfoBatchView();
                        } else {
                            // Totals are added before the batch fields are overwritten, and the
                            // sample count restarts at 0 for the new batch.
                            addBatchCount();
                            addBatchVolume(data.getPreVolume());
                            addBatchWeight(data.getPreWeight());
                            showHeaderInfoViewForBatchHandover();
                            samplePackageCount = 0;
                            // Later scans and the finish request now use the scanned batch's
                            // number, business type, count, weight and volume.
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
     * pda扫码抽验接口
     */
    private SampleHandoverLoadRequest getSampleRequest(String code) {
        SampleHandoverLoadRequest res = new SampleHandoverLoadRequest();
        res.setSession(UserManager.getSession());
        // When no distribution center exists for the product, -1 is sent as the id.
        if (UserManager.getDistCenter(EnumProduct.ZFB.getValue()) == null) {
            res.setRdcId(-1L);
        } else {
            res.setRdcId(UserManager.getDistCenter(EnumProduct.ZFB.getValue()).getId());
        }
        // Both the warehouse code and the category come from the selected warehouse, so one must
        // be selected before scanning.
        res.setWarehouseRdcCode(LoginManager.getSelectWareHouse().getShipperOutCode());

        res.setScanCode(code);
        // Sends the current batch fields, so a batch taken over from an earlier scan applies to
        // this one.
        res.setBizType(this.bizType);
        res.setBpNo(this.bpNo);
        res.setLoadingBillNo(this.loadVehicleNumber);
        res.setCategory(LoginManager.getSelectWareHouse().getCategory());
        return res;
    }

    /**
     * 交接完成接口
     */
    private FinishHandoverLoadRequest getFinishRequest() {

        FinishHandoverLoadRequest res = new FinishHandoverLoadRequest();
        res.setSession(UserManager.getSession());
        // Same -1 fallback for the distribution center id as in getSampleRequest.
        if (UserManager.getDistCenter(EnumProduct.ZFB.getValue()) == null) {
            res.setRdcId(-1L);
        } else {
            res.setRdcId(UserManager.getDistCenter(EnumProduct.ZFB.getValue()).getId());
        }
        res.setWarehouseRdcCode(LoginManager.getSelectWareHouse().getShipperOutCode());
        res.setBpNo(this.bpNo);
        // The business type must be numeric text; parseInt throws NumberFormatException otherwise,
        // including when it is null.
        res.setBizType(Integer.parseInt(this.bizType));
        res.setLoadingBillNo(this.loadVehicleNumber);
        res.setCategory(LoginManager.getSelectWareHouse().getCategory());
        return res;
    }

    @Override
    public void onClear() {

    }
}
