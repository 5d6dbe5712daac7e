/*
 * Runs fast dispatch, where a package number is scanned first and waybills are then scanned into
 * it. Every scan sends the barcode together with the current package number in mSetPkgNum. A
 * response with a blank waybill number means the barcode was a package number, which then becomes
 * the current one, with a switch dialog if it replaces a different one. A response with a waybill
 * means that waybill was recorded. Both cases refresh the detail rows and the left-hand count.
 * Failures are sorted by return code into intercept warnings, other warnings and errors.
 */
package com.milavan.android.zfb.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;

import com.milavan.android.zfb.R;
import com.milavan.android.zfb.manager.PermissionManager;
import com.milavan.android.zfb.mtop.MtopMgr;
import com.milavan.android.zfb.mtop.request.DoDeliverFastRequest;
import com.milavan.android.zfb.mtop.response.DoDeliverFastResponse;
import com.milavan.android.zfb.utils.CodeFormatUtils;
import com.milavan.android.zfb.widget.ContentAlignTextView;
import com.milavan.middleware.common.utils.StringUtils;

import rx.Subscription;

/**
 * 快速发件：扫描集包号后扫描运单号
 */
public class DeliverFastFragment extends ScanFragment {
    private ContentAlignTextView mSetPagNum;
    private ContentAlignTextView mWaybillNum;
    private ContentAlignTextView mSetPagFlow;

    private Subscription mSubscription;
    /**
     * Null until the first package scan succeeds. It is sent as the package code on every later
     * request, and it changes only when a package-number response arrives.
     */
    private String mSetPkgNum;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.apk_zfb_fragment_deliver_fast;
    }

    @Override
    protected void findView(View view, Bundle savedInstanceState) {
        super.findView(view, savedInstanceState);
        mSetPagNum = (ContentAlignTextView) view.findViewById(R.id.catv_set_pkg_num);
        mWaybillNum = (ContentAlignTextView) view.findViewById(R.id.catv_way_bill_num);
        mSetPagFlow = (ContentAlignTextView) view.findViewById(R.id.catv_set_pkg_flow);
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);
        // The header's left slot shows the waybill count, which is refreshed from each response
        // and from onScanNumChange.
        setLeftTitle(R.string.apk_zfb_delver_fast__batch_waybill_count);
        showHeaderInfo(true, false);
        clearData();
        clearInputStatus();
    }

    @Override
    protected void clearData() {
        setLeftContent("");
        setWaybillNumNumText("");
        setSetPagNumText("");
        setSetPagFlowText("");
    }

    @Override
    protected void clearInputStatus() {
        setNormalMode(R.string.apk_zfb_deliver_fast_scan_set_pag_num);
    }

    private void setWaybillNumNumText(String waybillNum) {
        setDetailInfoText(true, mWaybillNum, R.string.apk_zfb_deliver_fast_scan_way_bill_num, waybillNum);
    }

    private void setSetPagNumText(String setPagNum) {
        setDetailInfoText(true, mSetPagNum, R.string.apk_zfb_deliver_fast_set_pag_num, setPagNum);
    }

    private void setSetPagFlowText(String setPagFlow) {
        setDetailInfoText(true, mSetPagFlow, R.string.apk_zfb_delver_fast_batch_set_pag_flow, setPagFlow);
    }

    @Override
    protected void requestData(String barCode) {
        super.requestData(barCode);
        Log.d("eee", barCode);
        // Unsubscribes the previous request so that only the latest scan's response updates the
        // screen.
        unsubscribeBeforeRequest(mSubscription);
        mSubscription = MtopMgr.requestMtop(
                new MtopMgr.OnMtopSubscribe(getDoDeliverFastRequest(barCode)),
                mMtopTransformer,
                new ScanSubscriber<DoDeliverFastResponse>(DoDeliverFastResponse.class) {
                    @Override
                    protected void onResult(DoDeliverFastResponse response) {
                        if (response != null && response.getData() != null) {
                            DoDeliverFastResponse.Data data = response.getData();
                            String waybillNum = data.getWaybillNum();
                            String setPkgNum = data.getSetPkgNum();
                            String setPkgFlow = data.getDistDir();
                            data.getOrderName();
                            // 运单号为空表示扫描的是集包号
                            if (StringUtils.isBlank(waybillNum)) {
                                // The switch dialog appears only when a different package number
                                // was already set. The first package scan, when mSetPkgNum is
                                // blank, or a rescan of the same number skips it. clearData wipes
                                // the rows, which are refilled just below.
                                if (!StringUtils.isBlank(mSetPkgNum) && !mSetPkgNum.equals(setPkgNum)) {
                                    showMessageDlg(R.drawable.apk_zfb_icon_dlg_success,
                                            getString(R.string.apk_zfb_scan_dlg_switch_success),
                                            String.format(getString(R.string.apk_zfb_scan_set_pkg_num),
                                                    CodeFormatUtils.formatString(setPkgNum)));
                                    clearData();
                                }
                                mSetPkgNum = setPkgNum;
                                // After a package scan the prompt asks for a waybill, or for
                                // another package number to switch to.
                                setSuccessMode(genScanTitle(R.string.apk_zfb_common_way_bill_num, R.string.apk_zfb_common_switch_set_pkg_num));
                                playSuccess();
                            } else {
                                setSuccessMode(R.string.common_scan_success);
                            }
                            // The rows are refilled in both branches, so after a package scan the
                            // waybill row is set to the blank waybill value.
                            setWaybillNumNumText(waybillNum);
                            setSetPagNumText(setPkgNum);
                            setSetPagFlowText(setPkgFlow);
                            // The count comes from the response, not from a local tally.
                            setLeftContent(data.getWayBillCount());
                        }
                    }


                    @Override
                    public void onError(Throwable e) {
                        // Errors that arrive while the fragment is not resumed are dropped and
                        // produce no UI change.
                        if (!isResumed()) {
                            return;
                        }
                        // Only MtopException failures are reported here; any other throwable
                        // produces no message.
                        if (e != null && e instanceof MtopMgr.MtopException) {
                            MtopMgr.MtopException exception = (MtopMgr.MtopException) e;
                            // A true result from onRequestError means the base class has already
                            // handled the failure, so nothing more is shown.
                            if (!onRequestError(exception.getMtopResponse())) {
                                String retCode = exception.getRetCode();
                                // Return codes starting with FAIL_BIZ_WARN_ are warnings. The
                                // intercepted-waybill code sets the warning text and plays the
                                // intercept sound, other warning codes use warning mode, and
                                // everything else is shown as an error.
                                if (!StringUtils.isBlank(retCode)
                                        && retCode.startsWith("FAIL_BIZ_WARN_")) {
                                    onWarnDecoder(exception.getMtopResponse());
                                    //show warn
                                    if ("FAIL_BIZ_WARN_IS_INTERCEPT_WAYBILL".equalsIgnoreCase(retCode)) {
                                        setWarningModeText(exception.getErrorMsg());
                                        playIntercept();
                                    } else {
                                        showWarn(exception.getErrorMsg());
                                    }
                                } else {
                                    showError(exception.getErrorMsg());
                                }
                            }
                        }
                    }

                    private void showError(String msg) {
                        setErrorMode(msg);
                    }

                    private void showWarn(String msg) {
                        setWarningMode(msg);
                    }
                });
    }

    private DoDeliverFastRequest getDoDeliverFastRequest(String barCode) {
        DoDeliverFastRequest request = new DoDeliverFastRequest();
        MtopMgr.fillRequest(request, getPermission().getCode());
        request.setBarcode(barCode);
        // Before any package scan this is null, so the first request carries no package code.
        request.setPackageCode(mSetPkgNum);
        return request;
    }

    @Override
    protected void onScanNumChange(int num) {
        // Recomputes the left-hand count text whenever the base class reports a new scan count.
        setLeftContent(getScanCountText());
    }

    @Override
    public PermissionManager.Permission getPermission() {
        return PermissionManager.Permission.PAGE_DELIVER_FAST;
    }
}
