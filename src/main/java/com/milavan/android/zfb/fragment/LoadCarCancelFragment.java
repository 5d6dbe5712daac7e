/*
 * Cancels a handover order by scanning a barcode. Each scan sends a HandoverRequest with the
 * cancel-handover action, and a successful reply fills the handover number, plate, barcode and
 * status rows and shows a cancel stamp. When an error reply's data asks for confirmation,
 * onInterceptError shows the returned barcode and, for the CANCEL_HANDOVER type with a message,
 * opens a yes/no dialog with id 10042. Choosing yes resends the current barcode with the confirm
 * fields set; choosing no resets the input prompt. The layout, scan input and dialogs come from
 * the ScanFragment hooks overridden here.
 */
package com.milavan.android.zfb.fragment;

import android.os.Bundle;
import android.view.View;

import com.milavan.android.zfb.R;
import com.milavan.android.zfb.manager.PermissionManager.Permission;
import com.milavan.android.zfb.mtop.MtopMgr;
import com.milavan.android.zfb.mtop.MtopMgr.OnMtopSubscribe;
import com.milavan.android.zfb.mtop.request.apiupgrade.HandoverRequest;
import com.milavan.android.zfb.mtop.response.apiupgrade.HandoverResponse;
import com.milavan.android.zfb.widget.ContentAlignTextView;
import com.milavan.middleware.common.utils.StringUtils;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

import rx.Subscription;

/**
 * 撤销交接单
 */
public class LoadCarCancelFragment extends ScanFragment {

    private ContentAlignTextView mHandoverNumView;
    private ContentAlignTextView mPlateNumView;
    private ContentAlignTextView mBarCodeView;
    private ContentAlignTextView mStatusView;

    /**
     * Unsubscribed before each new request, so only the latest reply updates the rows.
     */
    private Subscription mDelvehicleSubscription;

    @Override
    protected int getContentLayoutId() {
        return R.layout.apk_zfb_fragment_load_car_cancel;
    }

    @Override
    protected void findView(View view, Bundle savedInstanceState) {
        super.findView(view, savedInstanceState);
        mHandoverNumView = (ContentAlignTextView) view.findViewById(R.id.catv_handover_num);
        mPlateNumView = (ContentAlignTextView) view.findViewById(R.id.catv_plate_num);
        mBarCodeView = (ContentAlignTextView) view.findViewById(R.id.catv_barcode);
        mStatusView = (ContentAlignTextView) view.findViewById(R.id.catv_status);
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // The superclass sets up the views before the rows are blanked and the prompt is reset.
        super.initView(view, savedInstanceState);
        showScanInfoHeader(false);
        clearData();
        clearInputStatus();
    }

    @Override
    protected void clearData() {
        // Blanks every row; the barcode row's title falls back to the generic barcode label.
        setHandoverNum("");
        setPlateNumView("");
        setBarCode(getString(R.string.apk_zfb_common_barcode), "");
        setStatus("");
    }

    @Override
    protected void clearInputStatus() {
        setNormalMode(genScanTitle(R.string.apk_zfb_common_set_pkg_num, R.string.apk_zfb_common_way_bill_num));
    }

    private void setHandoverNum(String handoverNum) {
        setDetailInfoText(true, mHandoverNumView, R.string.apk_zfb_scan_handover_num, handoverNum);
    }

    private void setPlateNumView(String plateNumView) {
        setDetailInfoText(mPlateNumView, R.string.apk_zfb_scan_car_plate_num, plateNumView);
    }

    private void setBarCode(String title, String barcode) {
        setDetailInfoText(true, mBarCodeView, R.string.apk_zfb_scan_num, title, barcode);
    }

    private void setStatus(String status) {
        setDetailInfoText(mStatusView, R.string.apk_zfb_scan_status, status);
    }

    @Override
    protected void requestData(String barcode) {
        super.requestData(barcode);
        // A request code of 0 sends a plain cancel with no confirmation fields.
        requestCancelConfirm(barcode, 0);
    }

    private void requestCancelConfirm(String barcode, int requestCode) {
        unsubscribeBeforeRequest(mDelvehicleSubscription);
        mDelvehicleSubscription = MtopMgr.requestMtop(
                new OnMtopSubscribe(getDelvehicleRequest(barcode, requestCode)),
                mMtopTransformer, new ScanSubscriber<HandoverResponse>(HandoverResponse.class) {
                    @Override
                    protected void onResult(HandoverResponse outdo) {
                        doResult(outdo);
                    }
                });
    }

    @Override
    public Permission getPermission() {
        return Permission.PAGE_LOAD_CAR_CANCEL;
    }

    private HandoverRequest getDelvehicleRequest(String barcode, int requestCode) {
        final HandoverRequest request = new HandoverRequest();
        MtopMgr.fillRequest(request, getPermission().getCode());
        request.setBarcode(barcode);

        //动作
        request.setAction("INLAND_OPT_CANCEL_HANDOVER");

        // For example, 10042 (the dialog id from doPopup) sets confirm type CANCEL_HANDOVER and
        // confirmed true. A code of 0, or any other code, leaves both unset.
        if (requestCode != 0) {
            switch (requestCode) {
                case 10042:
                    request.setConfirmType("CANCEL_HANDOVER");
                    request.setConfirmed(true);
                    break;
            }
        }
        return request;
    }

    private void doResult(HandoverResponse outdo) {
        // The prompt is reset and the stamp hidden first, so a reply with no data leaves blank
        // rows and no stamp.
        clearInputStatus();
        showCancelStamp(false);

        if (outdo == null || outdo.getData() == null) {
            clearData();
        } else {
            final HandoverResponse.Data data = outdo.getData();
            setHandoverNum(data.getHandoverOrderNo());
            setPlateNumView(data.getLicenseNumber());

            final int codeType = data.getBarcode4BizNoType();
            // A biz-number type of 10 gets the waybill title; any other type gets the set-package
            // title.
            final int titleId = codeType == 10 ?
                    R.string.apk_zfb_common_way_bill_num : R.string.apk_zfb_common_set_pkg_num;

            setBarCode(getString(titleId), data.getBizNo());
            setStatus(data.getHandoverOrderStatusStr());
            playSuccess();
            showCancelStamp(true);
        }
    }

    @Override
    protected boolean onInterceptError(MtopResponse response, BaseOutDo outdo) {
        // Returning false leaves the error to the default handling when the response, its body or
        // its return code is missing.
        if (outdo == null || response == null || StringUtils.isBlank(response.getRetCode())) {
            return false;
        }

        final HandoverResponse handoverResponse = (HandoverResponse) outdo;
        final HandoverResponse.Data outData = handoverResponse.getData();
        showCancelStamp(false);
        clearData();

        // A confirmation request is handled here and returns true. Any other error goes to
        // ScanFragment after the rows are cleared.
        final boolean needCheck = outData != null && outData.getNeedConfirm();
        if (needCheck) {
            final int codeType = outData.getBarcode4BizNoType();
            final int titleId = codeType == 10 ?
                    R.string.apk_zfb_common_way_bill_num : R.string.apk_zfb_common_set_pkg_num;
            setBarCode(getString(titleId), outData.getBizNo());
            doPopup(response, handoverResponse);
            return true;
        } else {
            return super.onInterceptError(response, outdo);
        }
    }

    protected void doPopup(MtopResponse response, HandoverResponse outDo) {
        // Without a message to show there is no dialog; only the CANCEL_HANDOVER confirm type
        // opens one, under id 10042.
        if (response == null || outDo == null || outDo.getData() == null) {
            return;
        }

        final HandoverResponse.Data data = outDo.getData();

        if (data.getNeedConfirm()) {
            if (StringUtils.isBlank(response.getRetMsg())) {
                return;
            }

            final String msg = response.getRetMsg();
            final String confirmType = data.getNeedConfirmType();

            if ("CANCEL_HANDOVER".equals(confirmType)) {
                showConfirmDlg(msg, getString(R.string.apk_zfb_app_zfb_ok), getString(R.string.apk_zfb_app_zfb_no), 10042);
            }
        } else {
            setSuccessMode(R.string.common_scan_success);
        }
    }

    @Override
    public void onClickYes(int dialogId) {
        super.onClickYes(dialogId);

        switch (dialogId) {
            case 10042:
                // Resends the barcode currently held by ScanFragment, with the dialog id as the
                // request code, so getDelvehicleRequest adds the confirm fields.
                requestCancelConfirm(getBarCode(), dialogId);
                break;
        }
    }

    @Override
    public void onClickNo(int dialogId) {
        super.onClickNo(dialogId);
        // Declining clears the prompt back to the scan state; the rows keep the barcode shown by
        // onInterceptError.
        clearInputStatus();
    }
}
