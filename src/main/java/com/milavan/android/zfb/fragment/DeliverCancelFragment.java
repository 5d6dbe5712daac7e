/*
 * Cancels a dispatch handover for a scanned barcode. Each scan sends a handover request with the
 * cancel-dispatch action. On success the detail rows are filled, a success sound plays and the
 * cancel stamp is shown. When the server answers with an error whose data asks for confirmation,
 * onInterceptError fills the rows and opens a confirm dialog with request code 10042. Choosing Yes
 * resends the same barcode with that code, which getDoCancelConsignmentRequest turns into an
 * explicitly confirmed cancel. Before each request the previous subscription is unsubscribed.
 */
package com.milavan.android.zfb.fragment;

import android.os.Bundle;
import android.view.View;

import com.milavan.android.zfb.R;
import com.milavan.android.zfb.manager.PermissionManager;
import com.milavan.android.zfb.mtop.MtopMgr;
import com.milavan.android.zfb.mtop.request.apiupgrade.HandoverRequest;
import com.milavan.android.zfb.mtop.response.apiupgrade.HandoverResponse;
import com.milavan.android.zfb.widget.ContentAlignTextView;
import com.milavan.middleware.common.utils.StringUtils;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

import rx.Subscription;

/**
 * 取消发件交接
 */
public class DeliverCancelFragment extends ScanFragment {
    private ContentAlignTextView mWayBillNumView;
    private ContentAlignTextView mCategoryView;
    private ContentAlignTextView mDistCpView;
    private ContentAlignTextView mDistDirView;
    /**
     * Tracks the current cancel request so that a new scan or a confirmation resend can
     * unsubscribe it first.
     */
    private Subscription mConsignmentCancelSubscription;

    @Override
    protected int getContentLayoutId() {
        return R.layout.apk_zfb_fragment_deliver_cancel;
    }

    @Override
    protected void findView(View view, Bundle savedInstanceState) {
        super.findView(view, savedInstanceState);
        mWayBillNumView = (ContentAlignTextView) view.findViewById(R.id.catv_way_bill_num);
        mCategoryView = (ContentAlignTextView) view.findViewById(R.id.catv_category);
        mDistCpView = (ContentAlignTextView) view.findViewById(R.id.catv_dist_cp);
        mDistDirView = (ContentAlignTextView) view.findViewById(R.id.catv_dist_dir);
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);
        showScanInfoHeader(false);
        // Starts with blank rows, the stamp hidden and the default prompt.
        clearData();
        clearInputStatus();
    }

    @Override
    protected void clearData() {
        // The number row keeps the generic barcode title while it is empty.
        setNum(getString(R.string.apk_zfb_common_barcode), "");
        setCategory("");
        setDistCp("");
        setDistDir("");
        showCancelStamp(false);
    }

    @Override
    protected void clearInputStatus() {
        setNormalMode(genScanTitle(R.string.apk_zfb_common_set_pkg_num, R.string.apk_zfb_common_way_bill_num));
    }

    private void setNum(String title, String num) {
        setDetailInfoText(true, mWayBillNumView, R.string.apk_zfb_scan_num, title, num);
    }

    private void setCategory(String category) {
        setDetailInfoText(mCategoryView, R.string.apk_zfb_scan_category, category);
    }

    private void setDistCp(String distCp) {
        setDetailInfoText(mDistCpView, R.string.apk_zfb_scan_dist_cp, distCp);
    }

    private void setDistDir(String distDir) {
        setDetailInfoText(mDistDirView, R.string.apk_zfb_scan_dist_dir, distDir);
    }

    @Override
    protected void requestData(String barCode) {
        super.requestData(barCode);
        // Position 0 marks a first, unconfirmed attempt, so no confirmation fields are added to
        // the request.
        requestCancelConfirm(barCode, 0);
    }

    private void requestCancelConfirm(String barCode, int position) {
        //取消上一次的请求
        unsubscribeBeforeRequest(mConsignmentCancelSubscription);
        mConsignmentCancelSubscription = MtopMgr.requestMtop(
                new MtopMgr.OnMtopSubscribe(getDoCancelConsignmentRequest(barCode, position)),
                mMtopTransformer,
                new ScanSubscriber<HandoverResponse>(HandoverResponse.class) {
                    @Override
                    protected void onResult(HandoverResponse response) {
                        if (response != null && response.getData() != null) {
                            setView(response);
                            playSuccess();
                            showCancelStamp(true);
                        } else {
                            clearData();
                        }
                    }
                });
    }

    /**
     * Hides the stamp while refilling the rows; the success path shows it again afterwards, but
     * the confirmation path leaves it hidden.
     */
    protected void setView(HandoverResponse response) {
        if (response != null && response.getData() != null) {
            HandoverResponse.Data data = response.getData();
            setNormalMode(genScanTitle(R.string.apk_zfb_common_set_pkg_num, R.string.apk_zfb_common_way_bill_num));
            showCancelStamp(false);
            // 类型 10 表示运单号，其余为集包号
            String type = data.getBarcode4BizNoType() == 10
                    ? getString(R.string.apk_zfb_common_way_bill_num)
                    : getString(R.string.apk_zfb_common_set_pkg_num);
            setNum(type, data.getBizNo());
            // The category row repeats the same type label that titles the number row.
            setCategory(type);
            setDistCp(data.getDeliveryCpName());
            setDistDir(data.getFlowText());

        } else {
            clearData();
        }
    }

    /**
     * The position argument doubles as the dialog request code. Only 10042 sets confirmType
     * CANCEL_HANDOVER and confirmed to true, so 0 or any other value yields a plain request.
     */
    private HandoverRequest getDoCancelConsignmentRequest(String barcode, int position) {
        HandoverRequest request = new HandoverRequest();
        MtopMgr.fillRequest(request, getPermission().getCode());
        request.setBarcode(barcode);
        request.setAction("INLAND_OPT_CANCEL_DISPATCH");

        if (position != 0) {
            switch (position) {
                case 10042:
                    request.setConfirmType("CANCEL_HANDOVER");
                    request.setConfirmed(true);
                    break;
                default:
                    break;
            }
        }
        return request;
    }

    @Override
    public PermissionManager.Permission getPermission() {
        return PermissionManager.Permission.PAGE_DELIVER_CANCEL;
    }

    @Override
    protected boolean onInterceptError(MtopResponse mtopResponse, BaseOutDo baseOutDo) {

        // Intercepts only when both objects exist and the return code is not blank; otherwise it
        // returns false and leaves the error to the default handling.
        if (baseOutDo != null && mtopResponse != null && !StringUtils.isBlank(mtopResponse.getRetCode())) {
            // The cast relies on the response object for this page being a HandoverResponse.
            HandoverResponse data = (HandoverResponse) baseOutDo;
            // Returning true after the popup stops the normal error display, so the user sees the
            // confirm dialog instead.
            if (data.getData() != null && data.getData().getNeedConfirm()) {
                setView(data);
                doPopup(mtopResponse, data);
                return true;
            } else {
                return super.onInterceptError(mtopResponse, baseOutDo);
            }

        }
        return false;
    }

    /**
     * Does nothing when the server message is blank, because that message is the dialog body. A
     * confirmation type other than CANCEL_HANDOVER opens no dialog either.
     */
    protected void doPopup(MtopResponse mtopResponse, HandoverResponse data) {
        if (mtopResponse == null || data == null || data.getData() == null) {
            return;
        }
        HandoverResponse.Data rawData = data.getData();
        if (rawData.getNeedConfirm()) {
            if (StringUtils.isBlank(mtopResponse.getRetMsg())) {
                return;
            }
            String msg = mtopResponse.getRetMsg();
            if ("CANCEL_HANDOVER".equals(rawData.getNeedConfirmType())) {
                showConfirmDlg(msg, getString(R.string.apk_zfb_app_zfb_ok), getString(R.string.apk_zfb_app_zfb_no), 10042);
            }
        } else {
            setSuccessMode(R.string.common_scan_success);
        }
    }

    @Override
    public void onClickYes(int requestCode) {
        super.onClickYes(requestCode);
        // For example, the CANCEL_HANDOVER dialog passes 10042, so Yes calls requestCancelConfirm
        // with the stored barcode and 10042, which sends the confirmed request.
        if (10042 == requestCode) {
            requestCancelConfirm(getBarCode(), requestCode);
        }
    }

    @Override
    public void onClickNo(int requestCode) {
        super.onClickNo(requestCode);
    }

    @Override
    protected boolean onRequestError(MtopResponse mtopResponse) {
        // Hides the stamp before the base class reports the failure, so a stamp from an earlier
        // success does not stay on screen.
        showCancelStamp(false);
        return super.onRequestError(mtopResponse);
    }
}
