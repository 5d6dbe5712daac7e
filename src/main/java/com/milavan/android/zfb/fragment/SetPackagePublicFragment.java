/*
 * Drives the public bag-gathering scan screen. A scan goes out as a compose request: the first
 * scan is taken as the bag number, and later scans are waybills added to that bag. Each compose
 * response is stored in mDoPackageData and fills the detail rows, counts and finish button. The
 * finish button sends a complete request for the current bag, then the screen resets and shows a
 * summary. Tapping a count row asks for a package number list and opens it in a new fragment. Both
 * request kinds share the bag number, flow value and the single mSubscription slot.
 */
package com.milavan.android.zfb.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;

import com.milavan.android.zfb.R;
import com.milavan.android.zfb.manager.PermissionManager;
import com.milavan.android.zfb.mtop.MtopMgr;
import com.milavan.android.zfb.mtop.request.DopackagePublicRequest;
import com.milavan.android.zfb.mtop.request.SetPackageListRequest;
import com.milavan.android.zfb.mtop.response.DopackagePublicResponse;
import com.milavan.android.zfb.mtop.response.SetPackageListResponse;
import com.milavan.android.zfb.utils.DebugLog;
import com.milavan.android.zfb.widget.ContentAlignTextView;
import com.milavan.middleware.common.utils.ListUtils;
import com.milavan.middleware.common.utils.StringUtils;
import com.milavan.wireless.sdk.uikit.CNToast;

import java.util.ArrayList;

import rx.Subscription;

/**
 * 集包-公共集包
 */

public class SetPackagePublicFragment extends ScanFragment {

    private ContentAlignTextView mSetPkgNumView;
    private ContentAlignTextView mWayBillNumView;
    private ContentAlignTextView mDistDirView;
    private ContentAlignTextView mCarPackageAmountView; //本车包裹数
    private ContentAlignTextView mUnGatheredPackageAmountView;//未集包裹数
    private ContentAlignTextView mTotalCompleteGatheredPackageAmountView;//已完成集包包裹数
    private ContentAlignTextView mTotalGatheringPackageAmountView;//集包中包裹数
    /**
     * Hidden at start. bindPublicGatherPackageData shows it only when showOtherInfoPanel finds a
     * flow type, a total string or a non-zero count.
     */
    private View mOtherInfoPanel;

    /**
     * One slot for both compose and list requests. Each request passes the previous value to
     * unsubscribeBeforeRequest before replacing it, and onDestroyView cancels it.
     */
    private Subscription mSubscription;
    /**
     * Empty until a compose response binds a bag. While it is blank, clearInputStatus prompts for
     * a bag number. It is sent as bigBagNo with compose requests and as the barcode with the
     * complete request.
     */
    private String mBigBagNo;
    /**
     * Flow value from the last compose response. The list requests send it as their barcode.
     */
    private String mFlowValue;
    /**
     * Last compose data. It outlives the view, so initView can re-bind it, and clearData sets it
     * back to null. Both count-row click handlers do nothing while it is null.
     */
    private DopackagePublicResponse.Data mDoPackageData;

    @Override
    protected int getContentLayoutId() {
        return R.layout.apk_zfb_fragment_set_package_public;
    }

    @Override
    protected void findView(View view, Bundle savedInstanceState) {
        super.findView(view, savedInstanceState);

        mSetPkgNumView = (ContentAlignTextView) view.findViewById(R.id.catv_set_pkg_num);
        mWayBillNumView = (ContentAlignTextView) view.findViewById(R.id.catv_way_bill_num);
        mOtherInfoPanel = view.findViewById(R.id.other_info_panel);
        // Kept hidden until a bound response gives it something to show.
        mOtherInfoPanel.setVisibility(View.GONE);
        mDistDirView = (ContentAlignTextView) view.findViewById(R.id.catv_dist_dir);

        mCarPackageAmountView = (ContentAlignTextView) view.findViewById(R.id.car_package_amount);
        mUnGatheredPackageAmountView = (ContentAlignTextView) view.findViewById(R.id.ungathered_package_amount);
        mTotalGatheringPackageAmountView = (ContentAlignTextView) view.findViewById(R.id.total_gathering_package_amount);
        mTotalCompleteGatheredPackageAmountView = (ContentAlignTextView) view.findViewById(R.id.total_complete_gathered_package_amount);

        // Requests the list only when notComposeBigBagDoneNum is above zero, so a zero count never
        // triggers a round trip. The stored flow value identifies the batch.
        mTotalGatheringPackageAmountView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDoPackageData != null) {
                    if (mDoPackageData.notComposeBigBagDoneNum > 0) {
                        requestPackageList("LST_NOT_COMPOSE_BIGBAG_DONE_LIST", mFlowValue);
                    }
                }
            }
        });

        // Same guard as above, using notComposeBigBagNum, and the request uses a different action
        // code.
        mUnGatheredPackageAmountView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDoPackageData != null) {
                    if (mDoPackageData.notComposeBigBagNum > 0) {
                        requestPackageList("LST_NOT_COMPOSE_BIGBAG_LIST", mFlowValue);
                    }
                }
            }
        });
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);

        setLeftTitle(R.string.apk_zfb_common_way_bill_count);
        showHeaderInfo(true, false);
        // The base finish button is reused to complete the current bag. It stays hidden until a
        // bound response reports packageAmount above zero.
        mScanInputView.getFinishView().setText(R.string.apk_zfb_complete_gathered_package);
        mScanInputView.getFinishView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestDoPackage("LST_COMPLETE_PACKING", mBigBagNo);
            }
        });
        showFinishView(false);
        // Fields survive when the view is rebuilt, for example after returning from the list
        // fragment pushed with addToBackStack. So the last response is re-bound instead of the
        // screen being wiped.
        if (mDoPackageData == null) {
            clearData();
            clearInputStatus();
        } else {
            bindPublicGatherPackageData(mDoPackageData);
        }
    }

    private void showFinishView(boolean isShow) {
        mScanInputView.getFinishView().setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels any in-flight request so its callback cannot update views that no longer exist.
        unsubscribe(mSubscription);
    }

    @Override
    public void clearData() {
        // The two setters here do not toggle visibility, so these rows only get blank values. The
        // setters below hide their rows when given an empty string.
        setSetPkgNum("");
        setWayBillNum("");
        setLeftContent("");
        setDistDir("", "");

        setCarPackageAmount("");
        setTotalCompleteGatheredPackageAmount("");
        setTotalGatheringPackageAmount("");
        setUnGatheredPackageAmount("");

        showRightSubtitle(true);
        showFinishView(false);
        mOtherInfoPanel.setVisibility(View.GONE);
        // A blank bag number makes the next scan count as a bag number again, and the next compose
        // request carries an empty bigBagNo.
        mBigBagNo = "";
        mFlowValue = "";
        mDoPackageData = null;
    }

    @Override
    protected void clearInputStatus() {
        // Chooses the prompt by gathering stage: no bag yet asks for the bag number, an open bag
        // asks for a waybill number.
        if (StringUtils.isBlank(mBigBagNo)) {
            setNormalMode(genScanTitle(R.string.apk_zfb_common_set_pkg_num));
        } else {
            setNormalMode(genScanTitle(R.string.apk_zfb_common_way_bill_num));
        }
    }

    /**
     * Keeps the bag number and flow value for later requests. Each count is built with + "", so it
     * is never empty and its row always shows, for example 0 as "0". Only totalPackageNumStr can
     * hide its row.
     */
    private void bindPublicGatherPackageData(DopackagePublicResponse.Data mtopData) {

        mBigBagNo = mtopData.bigBagNo;
        mFlowValue = mtopData.flowValue;
        setWayBillNum(mtopData.packageNo);
        setSetPkgNum(mtopData.bigBagNo);
        setLeftContent(mtopData.packageAmount + "");
        setDistDir(getString(R.string.apk_zfb_scan_car_batch_no), mtopData.vehicleNo);

        setCarPackageAmount(mtopData.totalPackageNumStr);
        setTotalCompleteGatheredPackageAmount(mtopData.composeBigBagDoneNum + "");
        setTotalGatheringPackageAmount(mtopData.composingBigBagNum + "");
        setUnGatheredPackageAmount(mtopData.notComposeBigBagNum + "");
        boolean visible = showOtherInfoPanel(mtopData);
        mOtherInfoPanel.setVisibility(visible ? View.VISIBLE : View.GONE);

        // The bag can only be completed once it holds a package. For example, packageAmount 0
        // keeps the finish button hidden.
        showFinishView(mtopData.packageAmount > 0);
    }

    /**
     * If both strings are empty and all three checked counts are zero, the panel stays hidden even
     * though its count rows were filled. composingBigBagNum is not part of this test.
     */
    private boolean showOtherInfoPanel(DopackagePublicResponse.Data mtopData) {
        if (mtopData != null) {
            if (!TextUtils.isEmpty(mtopData.flowType)
                    || !TextUtils.isEmpty(mtopData.totalPackageNumStr)
                    || mtopData.notComposeBigBagDoneNum > 0
                    || mtopData.notComposeBigBagNum > 0
                    || mtopData.composeBigBagDoneNum > 0) {
                return true;
            }
        }
        return false;
    }

    private void setSetPkgNum(String value) {
        setDetailInfoText(true, mSetPkgNumView, R.string.apk_zfb_scan_set_pkg_num, value);
    }

    private void setWayBillNum(String value) {
        setDetailInfoText(true, mWayBillNumView, R.string.apk_zfb_scan_way_bill_num, value);
    }

    private void setDistDir(String dirName, String dir) {
        // The direction row is hidden whenever its label is empty, as in clearData. Its value
        // alone does not decide visibility.
        mDistDirView.setVisibility(TextUtils.isEmpty(dirName) ? View.GONE : View.VISIBLE);
        setDetailInfoText(mDistDirView, R.string.apk_zfb_format_format, dirName, dir);
    }

    private void setCarPackageAmount(String value) {
        mCarPackageAmountView.setVisibility(TextUtils.isEmpty(value) ? View.GONE : View.VISIBLE);
        setDetailInfoText(true, mCarPackageAmountView, R.string.apk_zfb_car_package_amount, value);
    }

    private void setUnGatheredPackageAmount(String value) {
        mUnGatheredPackageAmountView.setVisibility(TextUtils.isEmpty(value) ? View.GONE : View.VISIBLE);
        setDetailInfoText(true, mUnGatheredPackageAmountView, R.string.apk_zfb_ungathered_package_amount, value);
    }

    private void setTotalGatheringPackageAmount(String value) {
        mTotalGatheringPackageAmountView.setVisibility(TextUtils.isEmpty(value) ? View.GONE : View.VISIBLE);
        setDetailInfoText(true, mTotalGatheringPackageAmountView, R.string.apk_zfb_total_gathering_package_amount, value);
    }

    private void setTotalCompleteGatheredPackageAmount(String value) {
        mTotalCompleteGatheredPackageAmountView.setVisibility(TextUtils.isEmpty(value) ? View.GONE : View.VISIBLE);
        setDetailInfoText(true, mTotalCompleteGatheredPackageAmountView, R.string.apk_zfb_total_complete_gathered_package_amount, value);
    }

    @Override
    protected void requestData(String barCode) {
        super.requestData(barCode);
        requestDoPackage("LST_COMPOSE_BIGBAG", barCode);
    }

    @Override
    protected void onScanNumChange(int scanNum) {
    }

    /**
     * Compose sends the scanned code plus the current bag, which is blank on the first scan. Any
     * other action ignores the barcode argument and sends mBigBagNo as the barcode.
     */
    private DopackagePublicRequest getDoPackageRequest(String actionCode, String barcode) {
        DopackagePublicRequest request = new DopackagePublicRequest();
        MtopMgr.fillRequest(request, getPermission().getCode());
        // The RDC id is copied from the distribution-center id, so this line must run after
        // fillRequest.
        request.setRdcId("" + request.getDistCenterId());
        request.setAction(actionCode);
        if ("LST_COMPOSE_BIGBAG".equals(actionCode)) {
            request.setBarcode(barcode);
            request.setBigBagNo(mBigBagNo);
        } else {
            request.setBarcode(mBigBagNo);
        }

        return request;
    }

    private SetPackageListRequest getPackageListRequest(String actionCode, String barcode) {
        SetPackageListRequest request = new SetPackageListRequest();
        MtopMgr.fillRequest(request, getPermission().getCode());
        request.setRdcId("" + request.getDistCenterId());
        // Callers pass mFlowValue here, so the list is fetched for the bound flow rather than a
        // scanned code.
        request.setBarcode(barcode);
        request.setAction(actionCode);

        return request;
    }

    /**
     * "LST_COMPOSE_BIGBAG" 集包
     * "LST_COMPLETE_PACKING" 公共集包完成
     */
    private void requestDoPackage(final String actionCode, String barcode) {
        // Busy state is turned off in both onResult and onError.
        showBusy(true);
        DopackagePublicRequest request = getDoPackageRequest(actionCode, barcode);
        unsubscribeBeforeRequest(mSubscription);
        mSubscription = MtopMgr.requestMtop(new MtopMgr.OnMtopSubscribe(request), mMtopTransformer,
                new ScanSubscriber<DopackagePublicResponse>(DopackagePublicResponse.class) {

                    @Override
                    protected void onResult(DopackagePublicResponse result) {
                        showBusy(false);
                        // An empty response only clears the busy state. The screen mode and data
                        // stay as they were.
                        if (result == null || result.getData() == null) {
                            return;
                        }

                        DopackagePublicResponse.Data mtopData = result.getData();
                        // Compose stores and binds the new data. Completion first wipes all state,
                        // then reuses the waybill and bag rows to show a summary: the packaged
                        // amount and the count not yet completed. The rows are made visible
                        // explicitly because clearData may have left them blank.
                        if ("LST_COMPOSE_BIGBAG".equals(actionCode)) {
                            mDoPackageData = mtopData;
                            bindPublicGatherPackageData(mtopData);
                        } else {
                            clearData();
                            clearInputStatus();

                            mWayBillNumView.setVisibility(View.VISIBLE);
                            setDetailInfoText(true, mWayBillNumView, R.string.apk_zfb_current_packaged_amount, mtopData.packageAmount + "");

                            mSetPkgNumView.setVisibility(View.VISIBLE);
                            setDetailInfoText(true, mSetPkgNumView, R.string.apk_zfb_uncomplete_package_amount, mtopData.notComposeBigBagDoneNum + "");
                        }

                        // Both actions end in success mode.
                        setSuccessMode(R.string.common_scan_success);
                    }

                    @Override
                    public void onError(Throwable e) {
                        showBusy(false);

                        // No feedback is shown once the fragment is no longer resumed.
                        if (!isResumed()) {
                            return;
                        }

                        if (e instanceof MtopMgr.MtopException) {
                            MtopMgr.MtopException mtopException = (MtopMgr.MtopException) e;
                            // If the shared handler in onRequestError consumes the response, no
                            // further message is shown.
                            if (onRequestError(mtopException.getMtopResponse())) {
                                return;
                            }

                            String retCode = mtopException.getRetCode();
                            // Return codes starting with FAIL_BIZ_WARN_ are shown as warnings and
                            // all other codes as errors. Errors that are not MtopException only
                            // clear the busy state.
                            if (!StringUtils.isBlank(retCode) && retCode.startsWith("FAIL_BIZ_WARN_")) { //遇到告警信息时
                                onWarnDecoder(mtopException.getMtopResponse());
                                showWarn(mtopException.getErrorMsg());
                            } else {
                                showError(mtopException.getErrorMsg());
                            }
                        }
                    }

                    private void showError(String msg) {
                        setErrorMode(msg);
                    }

                    private void showWarn(String msg) {
                        setWarningMode(msg);
                    }
                }
        );
    }

    /**
     * 拉取包裹列表信息
     */
    private void requestPackageList(final String actionCode, String barcode) {
        showBusy(true);
        SetPackageListRequest request = getPackageListRequest(actionCode, barcode);
        unsubscribeBeforeRequest(mSubscription);
        mSubscription = MtopMgr.requestMtop(new MtopMgr.OnMtopSubscribe(request), mMtopTransformer,
                new ScanSubscriber<SetPackageListResponse>(SetPackageListResponse.class) {

                    @Override
                    protected void onResult(SetPackageListResponse result) {
                        showBusy(false);
                        if (result == null || result.getData() == null) {
                            return;
                        }

                        SetPackageListResponse.Data mtopData = result.getData();
                        // An empty list only shows a toast. Otherwise the items are copied into an
                        // ArrayList, the type newInstance takes.
                        if (ListUtils.isEmpty(mtopData.packageNoList)) {
                            CNToast.showShort(getContext(), R.string.apk_zfb_data_empty);
                        } else {
                            ArrayList<String> data = new ArrayList<String>();
                            data.addAll(mtopData.packageNoList);
                            gotoPackageListFragment(actionCode, data);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // List failures only clear the busy state and show no message.
                        showBusy(false);
                    }
                });
    }

    @Override
    public PermissionManager.Permission getPermission() {
        // This code is passed to fillRequest for every request built here.
        return PermissionManager.Permission.PAGE_SET_PACKAGE_PUBLIC;
    }

    private void gotoPackageListFragment(String actionCode, ArrayList<String> data) {
        // The default title is the ungathered list. The done-list action gets the
        // gathered-but-uncompleted title.
        String listTitle = getString(R.string.apk_zfb_ungathered_package_list);
        if ("LST_NOT_COMPOSE_BIGBAG_DONE_LIST".equals(actionCode)) {
            listTitle = getString(R.string.apk_zfb_gathered_uncomplete_package_list);
        }
        Fragment fragment = PackageNoListFragment.newInstance(listTitle, data);
        showFragment(fragment, true);
    }

    @Override
    public void showFragment(Fragment fragment, boolean addToBackStack) {
        try {
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.setCustomAnimations(R.anim.slide_left_in, R.anim.slide_left_out, R.anim.slide_right_in, R.anim.slide_right_out);
            // Replaces the container holding this fragment, using its own id, with sliding
            // animations. The back stack brings this screen back.
            ft.replace(getId(), fragment, null);
            if (addToBackStack) {
                ft.addToBackStack("");
            }

            // Committing while allowing state loss avoids an exception when state was already
            // saved. Any other failure, such as a missing activity, is only logged.
            ft.commitAllowingStateLoss();
        } catch (Exception e) {
            DebugLog.d(e.toString());
        }
    }
}
