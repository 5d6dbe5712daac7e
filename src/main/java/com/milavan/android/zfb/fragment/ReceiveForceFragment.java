/*
 * Handles forced receiving of a scanned package. Each barcode becomes a PackageRequest with the
 * INLAND_OPT_FORCE_RECEIVING action, sent through MtopMgr with a ScanSubscriber. A success fills
 * the waybill, flow, delivery company and site short code fields, counts the scan and plays a
 * sound. Return codes beginning with FAIL_BIZ_WARN_ are handled as warnings that may still carry
 * package data, and other failures show an error. Only one request is live at a time, because
 * mSubscription is cancelled before each new request and when the view is destroyed.
 */
package com.milavan.android.zfb.fragment;

import android.os.Bundle;
import android.view.View;

import com.milavan.android.zfb.R;
import com.milavan.android.zfb.manager.PermissionManager;
import com.milavan.android.zfb.mtop.MtopMgr;
import com.milavan.android.zfb.mtop.request.apiupgrade.PackageRequest;
import com.milavan.android.zfb.mtop.response.apiupgrade.PackageResponse;
import com.milavan.android.zfb.utils.SettingUtil;
import com.milavan.android.zfb.utils.TtsEngine;
import com.milavan.android.zfb.widget.ContentAlignTextView;
import com.milavan.middleware.common.utils.StringUtils;

import mtopsdk.mtop.domain.MtopResponse;

import rx.Subscription;

/**
 * 强制收货
 */
public class ReceiveForceFragment extends ScanFragment {

    /**
     * 运单号
     */
    private ContentAlignTextView mWayBillNumView;
    /**
     * 流向
     */
    private ContentAlignTextView mFlowView;
    /**
     * 配送公司
     */
    private ContentAlignTextView mDistCpView;

    /**
     * Holds the in-flight request so that the next scan or view destruction can cancel it.
     */
    private Subscription mSubscription;

    @Override
    protected int getContentLayoutId() {
        return R.layout.apk_zfb_fragment_receive_way_bill;
    }

    @Override
    protected void findView(View view, Bundle savedInstanceState) {
        super.findView(view, savedInstanceState);
        mWayBillNumView = (ContentAlignTextView) view.findViewById(R.id.catv_way_bill_num);
        mFlowView = (ContentAlignTextView) view.findViewById(R.id.catv_flow);
        mDistCpView = (ContentAlignTextView) view.findViewById(R.id.catv_dist_cp);
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);
        setLeftTitle(R.string.apk_zfb_common_scan_num);
        setRightTitle(R.string.apk_zfb_common_site_short_code);
        // Blanks the fields and sets the input back to waiting for a waybill number, so the screen
        // opens empty.
        clearData();
        clearInputStatus();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unsubscribe(mSubscription);
    }

    @Override
    protected void clearData() {
        // Blanks every detail field, including the left content that onScanNumChange uses for the
        // scan count.
        showRightSubtitle(false);
        setLeftContent("");
        showDistDir("");
        setWayBillNum("");
        setFlow("");
        setDistCp("");
    }

    @Override
    protected void clearInputStatus() {
        setNormalMode(R.string.apk_zfb_common_way_bill_num);
    }

    private void setWayBillNum(String wayBillNum) {
        setDetailInfoText(true, mWayBillNumView, R.string.apk_zfb_scan_way_bill_num, wayBillNum);
    }

    private void setFlow(String flow) {
        setDetailInfoText(mFlowView, R.string.apk_zfb_scan_way_bill_dir, flow);
    }

    private void setDistCp(String distCp) {
        setDetailInfoText(mDistCpView, R.string.apk_zfb_scan_dist_cp, distCp);
    }

    @Override
    protected void requestData(String barcode) {
        super.requestData(barcode);
        // Cancels the previous request first, so a slow reply for an older barcode cannot
        // overwrite this one's results.
        unsubscribeBeforeRequest(mSubscription);
        mSubscription = MtopMgr.requestMtop(new MtopMgr.OnMtopSubscribe(getReceiveRequest
                (barcode)), mMtopTransformer,
                new ScanSubscriber<PackageResponse>(PackageResponse.class) {
                    @Override
                    protected void onResult(PackageResponse response) {
                        // A reply without data leaves both the fields and the scan count
                        // unchanged.
                        if (response == null || response.getData() == null) {
                            return;
                        }
                        PackageResponse.Data data = response.getData();
                        setWayBillNum(data.getPackageNo());
                        setFlow(data.getFlowText());
                        setDistCp(data.getDeliveryCpName());
                        setRightContent(data.getSiteShortCode());
                        addScanCount();
                        setSuccessModeText(R.string.common_scan_success);
                        // Sound order: a costly package plays its own tone. Otherwise, with voice
                        // on, the site short code is spoken one character at a time. Otherwise the
                        // plain success tone plays.
                        if (data.getCostly()) {
                            playGuipin();
                        } else if (SettingUtil.isOpenVoice()) {
                            TtsEngine.instance().playTextPerChar(data.getSiteShortCode());
                        } else {
                            playSuccess();
                        }
                    }

                    @Override
                    public boolean isParseException(MtopResponse response) {
                        // Any FAIL_BIZ_WARN_ return code answers true here without consulting the
                        // base rule. onError below expects such warnings to carry a
                        // PackageResponse on the exception.
                        if (response != null && !StringUtils.isBlank(response.getRetCode()) &&
                                response.getRetCode().startsWith("FAIL_BIZ_WARN_")) {
                            return true;
                        }
                        return super.isParseException(response);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Replies that arrive when the fragment is not resumed are dropped, so no
                        // UI is updated in the background.
                        if (!isResumed()) {
                            return;
                        }
                        if (e == null || !(e instanceof MtopMgr.MtopException)) {
                            return;
                        }
                        MtopMgr.MtopException mtopException = (MtopMgr.MtopException) e;
                        // onRequestError gets the first look at the raw response, and when it
                        // reports the error as handled nothing more is done.
                        if (onRequestError(mtopException.getMtopResponse())) {
                            return;
                        }
                        String retCode = mtopException.getRetCode();
                        mtopException.getRetMsg();
                        // A blank code, or one without the warning prefix, is a plain error and
                        // puts the screen in error mode with the exception's message.
                        if (StringUtils.isBlank(retCode) || !retCode.startsWith("FAIL_BIZ_WARN_")) {
                            showError(mtopException.getErrorMsg());
                            return;
                        }
                        // For warnings, any package data is shown first, so the operator still
                        // sees the flow and site code beside the warning.
                        if (mtopException.getMtopResponse() != null) {
                            PackageResponse response = (PackageResponse) mtopException
                                    .getResponse();
                            if (response == null) {
                                return;
                            }
                            PackageResponse.Data data = response.getData();
                            if (data != null) {
                                setWayBillNum(data.getPackageNo());
                                setFlow(data.getFlowText());
                                setDistCp(data.getDeliveryCpName());
                                setRightContent(data.getSiteShortCode());
                            }
                            // Codes are compared ignoring case. Only these three warnings count
                            // the scan and play a dedicated sound, and any other warning just
                            // switches to warning mode without counting.
                            if ("FAIL_BIZ_WARN_IS_INTERCEPT_WAYBILL".equalsIgnoreCase(retCode)) {
                                // 运单拦截
                                showWarnText(mtopException.getErrorMsg());
                                addScanCount();
                                playIntercept();
                            } else if ("FAIL_BIZ_WARN_INTERCEPT_PACKAGE_CHANGE_WAYBILL"
                                    .equalsIgnoreCase(retCode)) {
                                // 拦截件已换单
                                showWarnText(mtopException.getErrorMsg());
                                addScanCount();
                                playInterceptChange();
                            } else if ("FAIL_BIZ_WARN_REJECTED_PACKAGE_CHANGE_WAYBILL"
                                    .equalsIgnoreCase(retCode)) {
                                // 拒收件已换单
                                showWarnText(mtopException.getErrorMsg());
                                addScanCount();
                                playRejectedChange();
                            } else {
                                showWarn(mtopException.getErrorMsg());
                            }
                        }
                    }

                    private void showError(String errorMsg) {
                        ReceiveForceFragment.this.setErrorMode(errorMsg);
                    }

                    // setWarningModeText is used on the three branches above that play their own
                    // sound, and setWarningMode on the remaining warnings.
                    private void showWarnText(String errorMsg) {
                        ReceiveForceFragment.this.setWarningModeText(errorMsg);
                    }

                    private void showWarn(String errorMsg) {
                        ReceiveForceFragment.this.setWarningMode(errorMsg);
                    }
                });
    }

    /**
     * Each request carries this screen's permission code, the raw barcode and the fixed
     * force-receiving action.
     */
    private PackageRequest getReceiveRequest(String barcode) {
        PackageRequest request = new PackageRequest();
        MtopMgr.fillRequest(request, getPermission().getCode());
        request.setBarcode(barcode);
        request.setAction("INLAND_OPT_FORCE_RECEIVING");
        return request;
    }

    @Override
    protected void onScanNumChange(int scanNum) {
        // Ignores the passed number and shows the text from getScanCountText instead.
        setLeftContent(getScanCountText());
    }

    @Override
    public PermissionManager.Permission getPermission() {
        // A fixed permission, whose code is also filled into each request.
        return PermissionManager.Permission.PAGE_RECEIVE_FORCE;
    }
}
