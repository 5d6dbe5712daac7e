/*
 * Handles handover scanning: requestData sends a handover scan while no batch number is stored,
 * and a sample (抽验) request once one is. A handover result whose bizType is not "30" stores the
 * batch number, bizType, package count, volume and weight. Those fields then go into every sample
 * request and into the arguments of the batch check page. A "30" result instead adds to running
 * package, weight and volume totals shown in the header. The bpNo of the latest handover result
 * lets a tap on the success area fetch handover details and open a detail page.
 */
package com.milavan.android.zfb.fragment.handover;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.milavan.android.zfb.R;
import com.milavan.android.zfb.fragment.MFragment;
import com.milavan.android.zfb.fragment.WaybillSearchDetailFragment;
import com.milavan.android.zfb.manager.LoginManager;
import com.milavan.android.zfb.manager.PermissionManager;
import com.milavan.android.zfb.mtop.MtopMgr;
import com.milavan.android.zfb.mtop.request.HandoverDetailsRequest;
import com.milavan.android.zfb.mtop.request.HandoverScanRequest;
import com.milavan.android.zfb.mtop.request.SampleRequest;
import com.milavan.android.zfb.mtop.response.HandoverDetailsResponse;
import com.milavan.android.zfb.mtop.response.HandoverScanResponse;
import com.milavan.android.zfb.mtop.response.SampleResponse;
import com.milavan.android.zfb.widget.ScanHeaderViewContent;
import com.milavan.middleware.common.entity.user.UserManager;
import com.milavan.middleware.common.permission.EnumProduct;
import com.milavan.middleware.common.utils.StringUtils;
import com.milavan.wireless.sdk.uikit.CNToast;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

public class HandoverScanFragment extends TransitionScanFragment {

    private static final String TAG = "HandoverScanFragment";
    private Subscription mHandoverSubscription;
    private Subscription mSampleSubscription;
    /**
     * Static, so one search subscription is shared by every instance of this class; onDestroyView
     * cancels it and sets it back to null.
     */
    private static Subscription mSearchSubscription;

    /**
     * Batch context from a non-"30" handover result or a non-"30" sample result. A non-empty
     * mBatchNumber is what routes requestData to requestSample, and these fields are sent with
     * each sample request.
     */
    private String mBatchNumber;
    private String mBatchBizType;
    private float mBatchVolume;
    private float mBatchWeight;
    private int mBatchTotalCount;
    /**
     * Batch number of the latest handover scan result of either kind; the success-area tap looks
     * it up and does nothing while it is empty.
     */
    private String bpNo;
    /**
     * Start at zero; each "30" handover result adds one package plus its volume and weight.
     */
    public int handoverPackageCount;
    public float handoverTotalWeight;
    public float handoverTotalVolume;
    /**
     * One is added per "30" sample result, and it goes back to 0 whenever a new batch is recorded;
     * three sampled packages reach the check page as 3.
     */
    public int mSamplePackageCount = 0;

    public void addPackageCount() {
        handoverPackageCount ++;
    }

    public void addWeight(float weight) {
        handoverTotalWeight += weight;
    }

    public void addVolume(float volume) {
        handoverTotalVolume += volume;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);
        setContentMode(ScanContentMode.NORMAL);
        updateNormalViewContent("准备扫描...", "批次号/运单号");
        mContentView.setSuccessOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(bpNo)) {
                    return;
                }

                requestSearchResult(bpNo);
            }
        });

        // Opens the batch check page at once with the stored batch fields; the button is made
        // visible only for a batch result whose skipBatchCheck is true.
        mBottomRightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoBatchCheckPage();
            }
        });
    }

    private void showSkipBatchCheckButton() {
        mBottomRightButtonLayout.setVisibility(View.VISIBLE);
        mBottomRightButton.setText(getString(R.string.apk_zfb_skip_check));
    }

    private void hideSkipBatchCheckButton() {
        mBottomRightButtonLayout.setVisibility(View.GONE);
    }

    private void requestSearchResult(String query) {
        unsubscribeBeforeRequest(mSearchSubscription);
        mSearchSubscription = MtopMgr.requestMtop(new MtopMgr.OnMtopSubscribe(getSearchRequest(query)),
                mMtopTransformer, new MtopMgr.MtopSubscriber<HandoverDetailsResponse>(HandoverDetailsResponse.class) {
                    @Override
                    protected void onResult(HandoverDetailsResponse rslt) {
                        // A null response or one without data ends here with no message and no
                        // page change.
                        if (rslt == null || rslt.getData() == null) {
                            return;
                        }
                        HandoverDetailsResponse.Data data = rslt.getData();
                        handleQueryData(data);
                    }
                });
    }

    private HandoverDetailsRequest getSearchRequest(String query) {
        HandoverDetailsRequest request = new HandoverDetailsRequest();
        request.setSession(UserManager.getSession());
        // Without a distribution center for the ZFB product the request carries rdcId -1 instead
        // of a center id; the scan and sample requests below do the same.
        if (UserManager.getDistCenter(EnumProduct.ZFB.getValue()) == null) {
            request.setRdcId(-1l);
        } else {
            request.setRdcId(UserManager.getDistCenter(EnumProduct.ZFB.getValue()).getId());
        }
        request.setWarehouseRdcCode(LoginManager.getSelectWareHouse().getShipperOutCode());
        request.setScanCode(query);
        request.setCategory(LoginManager.getSelectWareHouse().getCategory());
        return request;
    }

    /**
     * bizType 30 opens WaybillSearchDetailFragment and any other value opens
     * HandoverDetailFragment. Both get the same bundle: "type" = 1 and the whole data object under
     * "DetailsResult".
     */
    private void handleQueryData(HandoverDetailsResponse.Data data) {
        if (data == null) {
            showToast("抱歉，发生了未知错误");
            return;
        }
        MFragment fragment = null;
        if(data.getBizType() == 30){
            fragment = new WaybillSearchDetailFragment();
        }else{
            fragment = new HandoverDetailFragment();

        }

        Bundle bundle = new Bundle();
        bundle.putInt("type", 1);
        bundle.putSerializable("DetailsResult", data);
        fragment.setArguments(bundle);
        showFragment(fragment);
    }

    @Override
    public String getTitle() {
        return "交接扫描";
    }

    @Override
    public void onClear() {

    }

    @Override
    public PermissionManager.Permission getPermission() {
        return PermissionManager.Permission.PAGE_SUBTRANSITION;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        //fragment销毁后，需要把记录的批号相关信息清除，不然下次再回到页面时，就直接抽验，扫到的每一单都被认为是抽验单了
        mBatchTotalCount = 0;
        mBatchBizType = null;
        mBatchNumber = null;
        bpNo = null;
        mBatchVolume = 0.0f;
        mBatchWeight = 0.0f;
        if (mSearchSubscription != null) {
            mSearchSubscription.unsubscribe();
            mSearchSubscription = null;
        }
    }

    @Override
    public void finishButtonClick() {
        Log.d(TAG, "finishButtonClick: ");
    }


    /**
     * Cells go in fixed order count, weight, volume; values are plain string concatenation, so a
     * float total of 3 shows as "3.0" and 1.5 plus 2.25 shows as "3.75".
     */
    private void showHeaderInfoViewForPackageHandover() {
        List<ScanHeaderViewContent> viewContents = new ArrayList<>();
        ScanHeaderViewContent packageCountHeader = new ScanHeaderViewContent();
        packageCountHeader.setName("已交接包裹");
        packageCountHeader.setValue(handoverPackageCount + "");

        ScanHeaderViewContent weightHeader = new ScanHeaderViewContent();
        weightHeader.setName("重量");
        weightHeader.setValue(handoverTotalWeight + "");

        ScanHeaderViewContent volumeHeader = new ScanHeaderViewContent();
        volumeHeader.setName("体积");
        volumeHeader.setValue(handoverTotalVolume + "");

        viewContents.add(0, packageCountHeader);
        viewContents.add(1, weightHeader);
        viewContents.add(2, volumeHeader);
        showHeaderInfoView(viewContents);
    }

    /**
     * Same three-cell layout, filled from the batch totals that addBatchCount, addBatchWeight and
     * addBatchVolume build up in the batch branch of a handover result.
     */
    private void showHeaderInfoViewForBatchHandover() {
        List<ScanHeaderViewContent> viewContents = new ArrayList<>();
        ScanHeaderViewContent packageCountHeader = new ScanHeaderViewContent();
        packageCountHeader.setName("已交接批次");
        packageCountHeader.setValue(handoverBatchCount + "");

        ScanHeaderViewContent weightHeader = new ScanHeaderViewContent();
        weightHeader.setName("重量");
        weightHeader.setValue(handoverBatchWeight + "");

        ScanHeaderViewContent volumeHeader = new ScanHeaderViewContent();
        volumeHeader.setName("体积");
        volumeHeader.setValue(handoverBatchVolume + "");

        viewContents.add(0, packageCountHeader);
        viewContents.add(1, weightHeader);
        viewContents.add(2, volumeHeader);
        showHeaderInfoView(viewContents);
    }

    private void requestHandoverScan(final String scanCode) {
        unsubscribeBeforeRequest(mHandoverSubscription);
        mHandoverSubscription = MtopMgr.requestMtop(new MtopMgr.OnMtopSubscribe(getHandoverScanRequest(scanCode)),
                mMtopTransformer, new ScanSubscriber<HandoverScanResponse>(HandoverScanResponse.class) {
                    @Override
                    protected void onResult(HandoverScanResponse rslt) {
                        if (rslt == null || rslt.getData() == null) {
                            return;
                        }
                        HandoverScanResponse.Data data = rslt.getData();

                        setContentMode(ScanContentMode.SUCCESS);
                        //交接完成后，已交接批次+1，且记录当前批次的bizType，批次号，以及这个运单所包含的包裹数
                        mBatchBizType = data.bizType;
                        // bpNo is taken from results of both kinds, so the success tap looks up
                        // the most recent handover scan.
                        bpNo = data.bpNo;

                        // A "30" result counts one package and leaves mBatchNumber unset, so the
                        // next scan is again a handover scan. The middle line shows
                        // handed-over/not-handed-over counts, e.g. "3/7".
                        if (data.getBizType().equals("30")) {
                            addPackageCount();
                            addVolume(data.getVolume());
                            addWeight(data.getWeight());
                            updateSuccessViewMsg("当前批次:" + data.bpNo,data.handoverPkgCount + "/" + data.notHandoverPkgCount,"以扫包裹/未扫包裹 >");
                            showHeaderInfoViewForPackageHandover();

                        } else {
                            // Any other bizType starts a batch: mBatchNumber is set below, which
                            // sends each later scan to requestSample.
                            CNToast.showLong(getContext(), "下一步：抽验包裹");

                            updateSuccessViewMsg("包裹总数", data.getPkgCount());
                            addBatchCount();
                            mSamplePackageCount = 0;

                            mBatchNumber = data.bpNo;
                            mBatchVolume = data.getVolume();
                            mBatchWeight = data.getWeight();
                            addBatchVolume(mBatchVolume);
                            addBatchWeight(mBatchWeight);
                            // pkgCount arrives as a String here and is parsed, e.g. "12" becomes
                            // 12 for the check page, while the success view shows the String
                            // itself.
                            mBatchTotalCount = Integer.parseInt(data.getPkgCount());
                            showHeaderInfoViewForBatchHandover();

                            // Shown or hidden per batch result, so a batch that does not allow
                            // skipping hides a button left visible by an earlier batch.
                            if (data.skipBatchCheck) {
                                showSkipBatchCheckButton();
                            } else {
                                hideSkipBatchCheckButton();
                            }
                        }
                    }
                });
    }

    private void requestSample(final String scanCode) {
        unsubscribeBeforeRequest(mSampleSubscription);
        mSampleSubscription = MtopMgr.requestMtop(new MtopMgr.OnMtopSubscribe(getSampleRequest(scanCode)),
                mMtopTransformer, new ScanSubscriber<SampleResponse>(SampleResponse.class) {
                    @Override
                    protected void onResult(SampleResponse rslt) {
                        if (rslt == null || rslt.getData() == null) {
                            return;
                        }
                        SampleResponse.Data data = rslt.getData();
                        // A "30" result is one sampled package: the count goes up, a success sound
                        // plays and the check page opens with the new count, e.g. 1 after the
                        // first sample.
                        if (data.getBizType().equals("30")) {
                            mSamplePackageCount++;
                            playSuccess();
                            gotoBatchCheckPage();
                        } else {
                            // Any other result replaces the stored batch with the one just scanned
                            // and resets the sample count, so later samples and the check page use
                            // the new batch; here getPkgCount is already an int.
                            updateSuccessViewMsg("包裹总数", data.getPkgCount() + "");
                            CNToast.showLong(getContext(), "下一步：抽验包裹");

                            mBatchNumber = data.getBpNo();
                            mBatchBizType = data.getBizType();
                            mBatchTotalCount = data.getPkgCount();
                            //执行单次抽验，也需记录下包裹体积和重量
                            mBatchVolume = data.getVolume();
                            mBatchWeight = data.getWeight();
                            mSamplePackageCount = 0;
                        }
                    }
                });

    }

    /**
     * Reached from each "30" sample result and from the skip button; it reads the batch fields
     * without changing them.
     */
    private void gotoBatchCheckPage() {
        if (getResources().getBoolean(R.bool.user_new_check)) {
            // Both pages get the same arguments and the bool resource alone picks which one is
            // shown. mBatchNumber is passed here, not bpNo.
            showFragment(SampleBatchResultFragment.newInstance(mBatchNumber, mBatchBizType, mBatchTotalCount, mBatchVolume, mBatchWeight, mSamplePackageCount));
        } else {
            showFragment(SampleBatchFragment.newInstance(mBatchNumber,  mBatchBizType, mBatchTotalCount, mBatchVolume, mBatchWeight, mSamplePackageCount));
        }

    }

    /**
     * The base class handling runs first; only then does the stored batch number pick the request.
     */
    @Override
    protected void requestData(String scanCode) {
        super.requestData(scanCode);
        if (StringUtils.isEmpty(mBatchNumber)) {
            requestHandoverScan(scanCode);
        } else {
            requestSample(scanCode);
        }
    }

    private HandoverScanRequest getHandoverScanRequest(final String scanCode) {
        HandoverScanRequest request = new HandoverScanRequest();
        request.setSession(UserManager.getSession());
        if (UserManager.getDistCenter(EnumProduct.ZFB.getValue()) == null) {
            request.setRdcId(-1l);
        } else {
            request.setRdcId(UserManager.getDistCenter(EnumProduct.ZFB.getValue()).getId());
        }
        request.setWarehouseRdcCode(LoginManager.getSelectWareHouse().getShipperOutCode());
        request.setScanCode(scanCode);
        request.setCategory(LoginManager.getSelectWareHouse().getCategory());
        return request;
    }

    /**
     * Unlike the handover request, this also carries mBatchBizType and mBatchNumber, tying the
     * sampled code to the stored batch.
     */
    private SampleRequest getSampleRequest(final String scanCode) {
        SampleRequest request = new SampleRequest();
        request.setSession(UserManager.getSession());
        if (UserManager.getDistCenter(EnumProduct.ZFB.getValue()) == null) {
            request.setRdcId(-1l);
        } else {
            request.setRdcId(UserManager.getDistCenter(EnumProduct.ZFB.getValue()).getId());
        }
        request.setWarehouseRdcCode(LoginManager.getSelectWareHouse().getShipperOutCode());
        request.setScanCode(scanCode);
        request.setBizType(mBatchBizType);
        request.setBpNo(mBatchNumber);
        request.setCategory(LoginManager.getSelectWareHouse().getCategory());
        return request;
    }
}
