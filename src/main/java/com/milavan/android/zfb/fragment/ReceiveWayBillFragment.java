/*
 * Single-waybill receiving screen: each scanned barcode is sent as a package request with action
 * INLAND_OPT_RECEIVING, and the reply fills the waybill number, flow, delivery carrier and site
 * short code. A success counts the scan and plays one of three cues: a costly-package sound, the
 * short code spoken when voice is on, or a plain success sound. isParseException returns true for
 * return codes starting with FAIL_BIZ_WARN_, and onError then reads a PackageResponse from the
 * exception to fill the same fields. For three intercept or reject codes it also counts the scan
 * and plays a matching sound. One subscription is kept and released in onDestroyView.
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

public class ReceiveWayBillFragment extends ScanFragment {

    private ContentAlignTextView mWayBillNumView;
    private ContentAlignTextView mFlowView;
    private ContentAlignTextView mDistCpView;
    /**
     * Only one receive request is tracked; each scan replaces it.
     */
    private Subscription mSubscription;

    @Override
    protected int getContentLayoutId() {
        return R.layout.apk_zfb_fragment_receive_way_bill;
    }

    @Override
    protected void findView(View v, Bundle savedInstanceState) {
        super.findView(v, savedInstanceState);
        mWayBillNumView = (ContentAlignTextView) v.findViewById(R.id.catv_way_bill_num);
        mFlowView = (ContentAlignTextView) v.findViewById(R.id.catv_flow);
        mDistCpView = (ContentAlignTextView) v.findViewById(R.id.catv_dist_cp);
    }

    @Override
    protected void initView(View v, Bundle savedInstanceState) {
        super.initView(v, savedInstanceState);
        setLeftTitle(R.string.apk_zfb_common_scan_num);
        setRightTitle(R.string.apk_zfb_common_site_short_code);
        clearData();
        clearInputStatus();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unsubscribe(mSubscription);
    }

    protected void clearData() {
        // Hides the right subtitle and blanks every field, including the distribution direction
        // handled by the base class.
        showRightSubtitle(false);
        setLeftContent("");
        showDistDir("");
        setWayBillNum("");
        setFlow("");
        setDistCp("");
    }

    protected void clearInputStatus() {
        setNormalMode(R.string.apk_zfb_common_way_bill_num);
    }

    private void setWayBillNum(String text) {
        // Unlike the flow and carrier rows, the waybill row uses the overload with a leading true.
        setDetailInfoText(true, mWayBillNumView, R.string.apk_zfb_scan_way_bill_num, text);
    }

    private void setFlow(String text) {
        setDetailInfoText(mFlowView, R.string.apk_zfb_scan_way_bill_dir, text);
    }

    private void setDistCp(String text) {
        setDetailInfoText(mDistCpView, R.string.apk_zfb_scan_dist_cp, text);
    }

    @Override
    protected void requestData(String barcode) {
        super.requestData(barcode);
        unsubscribeBeforeRequest(mSubscription);
        mSubscription = MtopMgr.requestMtop(new MtopMgr.OnMtopSubscribe(getReceiveRequest(barcode)), mMtopTransformer,
                new ScanSubscriber<PackageResponse>(PackageResponse.class) {
                    @Override
                    protected void onResult(PackageResponse model) {
                        if (model == null || model.getData() == null) return;
                        PackageResponse.Data data = model.getData();
                        setWayBillNum(data.getPackageNo());
                        setFlow(data.getFlowText());
                        setDistCp(data.getDeliveryCpName());
                        // The site short code goes into the header's right content, under the site
                        // short code title set in initView.
                        setRightContent(data.getSiteShortCode());
                        // On the success path every parsed reply is counted; in onError only three
                        // warning codes count.
                        addScanCount();
                        setSuccessModeText(R.string.common_scan_success);
                        // A costly package plays its own sound and skips both the voice cue and
                        // the success cue.
                        if (data.getCostly()) {
                            playGuipin();
                        } else {
                            // With voice on, the short code is spoken instead of the success
                            // sound, so the two never play together.
                            if (SettingUtil.isOpenVoice()) {
                                TtsEngine.instance().playTextPerChar(model.getData().getSiteShortCode());
                            } else {
                                playSuccess();
                            }
                        }
                    }

                    @Override
                    public boolean isParseException(MtopResponse response) {
                        // A return code beginning with FAIL_BIZ_WARN_ makes this return true; a
                        // null response, a blank code or any other code falls back to the base
                        // decision.
                        if (response != null && !StringUtils.isBlank(response.getRetCode())
                            && response.getRetCode().startsWith("FAIL_BIZ_WARN_")) {
                            return true;
                        }
                        return super.isParseException(response);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // Errors that arrive while the fragment is not resumed are ignored, so
                        // nothing changes on screen and no sound plays.
                        if (!isResumed()) return;
                        // Only MtopException carries the response and codes used below; any other
                        // throwable is dropped without a message.
                        if (throwable == null || !(throwable instanceof MtopMgr.MtopException)) return;
                        MtopMgr.MtopException e = (MtopMgr.MtopException) throwable;
                        // The shared handler sees the raw response first; if it reports the error
                        // as handled, nothing else runs.
                        if (onRequestError(e.getMtopResponse())) return;
                        String retCode = e.getRetCode();
                        e.getRetMsg();
                        // A blank code, or a code outside the FAIL_BIZ_WARN_ family, shows the
                        // plain error message; only warning codes go on to fill the fields.
                        if (StringUtils.isBlank(retCode) || !retCode.startsWith("FAIL_BIZ_WARN_")) {
                            showError(e.getErrorMsg());
                            return;
                        }
                        if (e.getMtopResponse() == null) return;
                        PackageResponse model = (PackageResponse) e.getResponse();
                        // A warning without a parsed body ends here without showing any message.
                        if (model == null) return;
                        PackageResponse.Data data = model.getData();
                        // The fields are filled only when data exists, but the warning below is
                        // shown in either case.
                        if (data != null) {
                            setWayBillNum(data.getPackageNo());
                            setFlow(data.getFlowText());
                            setDistCp(data.getDeliveryCpName());
                            setRightContent(data.getSiteShortCode());
                        }
                        // Matching ignores case; each of these three codes shows the message in
                        // text-warning mode, counts the scan and plays its own sound.
                        if ("FAIL_BIZ_WARN_IS_INTERCEPT_WAYBILL".equalsIgnoreCase(retCode)) {
                            showWarnText(e.getErrorMsg());
                            addScanCount();
                            playIntercept();
                        } else if ("FAIL_BIZ_WARN_INTERCEPT_PACKAGE_CHANGE_WAYBILL".equalsIgnoreCase(retCode)) {
                            showWarnText(e.getErrorMsg());
                            addScanCount();
                            playInterceptChange();
                        } else if ("FAIL_BIZ_WARN_REJECTED_PACKAGE_CHANGE_WAYBILL".equalsIgnoreCase(retCode)) {
                            showWarnText(e.getErrorMsg());
                            addScanCount();
                            playRejectedChange();
                        } else {
                            // Any other warning code shows its message in warning mode without
                            // counting the scan.
                            showWarn(e.getErrorMsg());
                        }
                    }

                    // Error mode is used only for codes outside the warning family.
                    private void showError(String msg) {
                        setErrorMode(msg);
                    }

                    // Text-warning mode is used only by the three counted warning codes.
                    private void showWarnText(String msg) {
                        setWarningModeText(msg);
                    }

                    private void showWarn(String msg) {
                        setWarningMode(msg);
                    }
                });
    }

    /**
     * Receives the code of PAGE_RECEIVE_WAY_BILL through fillRequest, along with the barcode.
     */
    private PackageRequest getReceiveRequest(String barcode) {
        PackageRequest treq = new PackageRequest();
        MtopMgr.fillRequest(treq, getPermission().getCode());
        treq.setBarcode(barcode);
        // Every request from this screen carries this fixed action together with the barcode.
        treq.setAction("INLAND_OPT_RECEIVING");
        return treq;
    }

    @Override
    protected void onScanNumChange(int num) {
        // Keeps the left header in step with the count raised by addScanCount.
        setLeftContent(getScanCountText());
    }

    @Override
    public PermissionManager.Permission getPermission() {
        return PermissionManager.Permission.PAGE_RECEIVE_WAY_BILL;
    }
}
