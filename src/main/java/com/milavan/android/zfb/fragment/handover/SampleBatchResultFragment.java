/*
 * Shows the result screen of a batch sampling step. It keeps the current batch's number, business
 * type, package count, volume, weight and sampled-package count, which come from its arguments in
 * onCreate and are later changed by scans or by updateParams. Each scanned code goes through
 * requestData to the sample service. A response of business type "30" counts one more sampled
 * package, and any other type switches the screen to a new batch. The finish button, or confirming
 * the dialog shown on the first back press, sends a finish-handover request built from the same
 * fields and goes back once it succeeds.
 */
package com.milavan.android.zfb.fragment.handover;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;

import com.milavan.android.zfb.fragment.base.TransitionResultFragment;
import com.milavan.android.zfb.manager.LoginManager;
import com.milavan.android.zfb.manager.PermissionManager;
import com.milavan.android.zfb.mtop.MtopMgr;
import com.milavan.android.zfb.mtop.request.FinishHandoverRequest;
import com.milavan.android.zfb.mtop.request.SampleRequest;
import com.milavan.android.zfb.mtop.response.FinishHandoverResponse;
import com.milavan.android.zfb.mtop.response.SampleResponse;
import com.milavan.android.zfb.utils.DebugLog;
import com.milavan.middleware.common.entity.user.UserManager;
import com.milavan.middleware.common.permission.EnumProduct;

import rx.Subscription;

/**
 * Comments : 已抽验包裹，需要继续输入批次号
 *
 */

public class SampleBatchResultFragment extends TransitionResultFragment {


    private final static String TAG = "SampleBatchFragment";

    private final static String KBATCHNUMBERKEY = "batchNumber";// 批次号
    private final static String KBATCHBIZTYPEKEY = "batchBizType";//批次业务
    private final static String KBATCHPACKAGECOUNTKEY = "batchPackageCount";//批次包裹
    private final static String KBATCHVOLUMEKEY = "batchVolume";//批次体积
    private final static String KBATCHWEIGHTKEY = "batchWight";//批次重量
    private final static String KBATCH_SamplePackageCount_KEY = "samplePackageCount";//抽检包裹


    /**
     * Request code handed to showConfirmDlg for the back-press confirmation; onClickYes and
     * onClickNo do not check the code they receive.
     */
    private final static int REQUEST_DIALOG =1000;


    /**
     * The batch fields below start from the arguments and are replaced whenever a scan returns a
     * different batch; both the sample request and the finish request read them.
     */
    private String bpNo;// 批次号
    private String bizType;//批次业务
    private int batchPkgCount;//批次包裹
    private float batchVolume;//批次体积
    private float batchWeight;//批次重量
    /**
     * Shown as the success count, and reset to 0 when a scan switches to a new batch.
     */
    private int samplePackageCount=0;//抽检包裹




    /**
     * Handles of the latest finish and sample requests, kept so that each new request can pass the
     * previous one to unsubscribeBeforeRequest before replacing it.
     */
    private Subscription mFinishSubscription;
    private Subscription mSampleSubscription;




    /**
     * 抽检包裹数加一
     */
    public void addSamplePackageCount() {
        // Has no bound and no reset here; requestData calls it once per sampled package and
        // refreshes the displayed count itself.
        samplePackageCount++;
    }


    /**
     * Stores every value in the arguments Bundle rather than in fields, so parserParams can read
     * them back in onCreate, including when Android recreates the fragment.
     */
    public static SampleBatchResultFragment newInstance(String bpNo, String
            bizType, int batchPkgCount, float batchVolume, float batchWeight, int samplePackageCount) {
        SampleBatchResultFragment fragment = new SampleBatchResultFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KBATCHNUMBERKEY, bpNo);
        bundle.putString(KBATCHBIZTYPEKEY, bizType);
        bundle.putInt(KBATCHPACKAGECOUNTKEY, batchPkgCount);
        bundle.putFloat(KBATCHVOLUMEKEY, batchVolume);
        bundle.putFloat(KBATCHWEIGHTKEY, batchWeight);
        bundle.putInt(KBATCH_SamplePackageCount_KEY, samplePackageCount);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs before the view is built, so the fields are filled before initView shows
        // samplePackageCount and batchPkgCount.
        parserParams();
    }

    /**
     * Overwrites all six batch fields at once without refreshing any view.
     */
    public void updateParams(String bpNo, String bizType, int batchPkgCount, float batchVolume, float batchWeight, int samplePackageCount) {

        this.bpNo = bpNo;
        this.bizType = bizType;
        this.batchPkgCount = batchPkgCount;
        this.batchVolume = batchVolume;
        this.batchWeight = batchWeight;
        this.samplePackageCount = samplePackageCount;
    }

    @Override
    protected void onClickInput() {
        // Passes the current fields rather than the original arguments, so the input screen starts
        // from whatever batch the latest scan set; setCallFragment links that screen back to this
        // fragment.
        SampleBatchFragmentV2 fragment = SampleBatchFragmentV2
                .newInstance(bpNo, bizType, batchPkgCount, batchVolume, batchWeight, samplePackageCount);
        fragment.setCallFragment(this);
        showFragment(fragment);
    }


    @Override
    protected void findView(View rootView, Bundle savedInstanceState) {
        super.findView(rootView, savedInstanceState);
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        super.initView(rootView, savedInstanceState);
        // The screen opens directly in success mode, showing the sampled count, with the batch
        // header and the finish button visible; for example, samplePackageCount 2 shows 2.
        setContentMode(ScanContentMode.SUCCESS, false);
        updateSuccessViewMsg("", samplePackageCount + "", "已抽验包裹 >");
        showHeaderInfoBatchView();
        showFinishButton(true);
    }

    private void parserParams() {
        Bundle bundle = getArguments();
        // The arguments are expected to be present, as they are when the fragment is made through
        // newInstance; missing int or float keys read as 0.
        bpNo = bundle.getString(KBATCHNUMBERKEY);
        bizType = bundle.getString(KBATCHBIZTYPEKEY);
        batchPkgCount = bundle.getInt(KBATCHPACKAGECOUNTKEY);
        batchVolume = bundle.getFloat(KBATCHVOLUMEKEY);
        batchWeight = bundle.getFloat(KBATCHWEIGHTKEY);
        samplePackageCount = bundle.getInt(KBATCH_SamplePackageCount_KEY);
    }


    @Override
    public String getTitle() {
        return "抽验包裹";
    }


    @Override
    public PermissionManager.Permission getPermission() {
        return PermissionManager.Permission.PAGE_SUBTRANSITION;
    }

    @Override
    public void finishButtonClick() {
        requestFinishHandover();
    }


    private void requestFinishHandover() {
        // Passes the earlier finish subscription to unsubscribeBeforeRequest before the field is
        // replaced with the new one.
        unsubscribeBeforeRequest(mFinishSubscription);
        MtopMgr.OnMtopSubscribe onMtopSubscribe = new MtopMgr.OnMtopSubscribe(getFinishRequest());
        mFinishSubscription = MtopMgr.requestMtop(onMtopSubscribe, mMtopTransformer, new ScanSubscriber<FinishHandoverResponse>
                (FinishHandoverResponse.class) {
            @Override
            protected void onResult(FinishHandoverResponse response) {
                // An empty response leaves the screen open and counts nothing. Only a response
                // carrying data plays the success sound, adds one to the batch count and goes
                // back.
                if (response == null || response.getData() == null) {
                    return;
                }
                playSuccess();
                addBatchCount();
                Log.d(TAG, "onResult:  = " + response.getData().toString());
                doBack();
            }
        });
    }




    private void showHeaderInfoViewForBatchHandover() {

        // Shows the inherited handoverBatchCount, while showHeaderInfoBatchView shows this batch's
        // package count under the same label.
        updateContentView("已交接批次", bpNo, handoverBatchCount + "");
    }


    private void showHeaderInfoBatchView() {

        updateContentView("已交接批次", bpNo, batchPkgCount + "");
    }


    private FinishHandoverRequest getFinishRequest() {
        FinishHandoverRequest request = new FinishHandoverRequest();
        request.setSession(UserManager.getSession());

        // A missing distribution center is sent as rdcId -1. The warehouse code and category are
        // set only when a warehouse is selected.
        if (UserManager.getDistCenter(EnumProduct.ZFB.getValue()) == null) {
            request.setRdcId(-1L);
        } else {
            request.setRdcId(UserManager.getDistCenter(EnumProduct.ZFB.getValue()).getId());
        }
        if (LoginManager.getSelectWareHouse() != null) {
            request.setWarehouseRdcCode(LoginManager.getSelectWareHouse().getShipperOutCode());
            request.setCategory(LoginManager.getSelectWareHouse().getCategory());
        }
        request.setBpNo(bpNo);

        // The request takes bizType as an int. If the stored string is not numeric, for example
        // null or "3a", the exception is only logged and setBizType is skipped.
        try {
            request.setBizType(Integer.parseInt(bizType));
        } catch (NumberFormatException e) {
            DebugLog.d(e.toString());
        }

        return request;

    }



    @Override
    public boolean onBackPressed(){
        // The first back press only marks the finish with setClickFinish and asks for
        // confirmation, consuming the event; once isClickFinish is true, back goes to the base
        // handling.
        if(!isClickFinish()) {
            setClickFinish();
            showConfirmDlg("您是否提交完成抽检操作？", "完成", "取消", REQUEST_DIALOG);
            return true;
        }
        return super.onBackPressed();
    }

    @Override
    public void onClickYes(int requestCode) {
        // Confirming submits the finish request, which goes back only after a successful response;
        // declining goes back at once without submitting.
        finishButtonClick();
    }

    @Override
    public void onClickNo(int requestCode) {
        doBack();
    }

    @Override
    protected void requestData(String code) {
        super.requestData(code);
        // The base requestData runs first. Then the earlier sample subscription is passed to
        // unsubscribeBeforeRequest, before a new request built from the current batch fields
        // replaces it.
        unsubscribeBeforeRequest(mSampleSubscription);
        MtopMgr.OnMtopSubscribe onMtopSubscribe = new MtopMgr.OnMtopSubscribe(getSampleRequest(code));
        mSampleSubscription = MtopMgr.requestMtop(onMtopSubscribe, mMtopTransformer, new
                ScanSubscriber<SampleResponse>(SampleResponse.class) {
            @Override
            protected void onResult(SampleResponse response) {
                if (response == null || response.getData() == null) {
                    return;
                }
                SampleResponse.Data data = response.getData();
                setContentMode(ScanContentMode.SUCCESS);
                // A response of business type "30" keeps the current batch and counts one more
                // sampled package, so a count of 2 becomes 3 and 3 is displayed.
                if (data.getBizType().equals("30")) {
                    addSamplePackageCount();
                    updateSuccessViewMsg("", samplePackageCount + "", "已抽验包裹 >");
                    showToast("扫描批次号快速完成抽验");
                    showHeaderInfoBatchView();
                } else {
                    // Any other type starts a new batch. The totals grow first, and the header is
                    // refreshed while bpNo still holds the previous batch number, before the
                    // fields are overwritten below.
                    addBatchCount();
                    addBatchVolume(data.getPreVolume());
                    addBatchWeight(data.getPreWeight());
                    showHeaderInfoViewForBatchHandover();

                    // The new batch starts with no sampled packages; for example, a response with
                    // pkgCount 12 leaves batchPkgCount 12 and samplePackageCount 0, and shows 12
                    // as the package total.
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

    private SampleRequest getSampleRequest(String code) {
        // Sends the current bpNo and bizType along with the scanned code; rdcId falls back to -1
        // exactly as in getFinishRequest.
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


}
