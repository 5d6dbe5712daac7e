/*
 * Binds scanned waybills into a set package, or batch. The first scan, made with no current batch,
 * sets mSetPkgNum; later scans send each barcode with that batch. The reply picks one outcome: the
 * waybill is packed (plain success or an intercept dialog), a batch switch needs confirming, or
 * the batch has changed. mSetPkgNum and mNeedConfirm carry over from one request to the next.
 * Dialog answers re-send the last barcode: yes to REQUEST_CHANGED sends a change request, and the
 * answers to REQUEST_INTERCEPT re-send it with "INTERCEPT" or "PASS".
 */
package com.milavan.android.zfb.fragment;

import android.os.Bundle;
import android.view.View;

import com.milavan.android.zfb.R;
import com.milavan.android.zfb.manager.PermissionManager;
import com.milavan.android.zfb.mtop.MtopMgr;
import com.milavan.android.zfb.mtop.request.DopackageRequest;
import com.milavan.android.zfb.mtop.response.DopackageResponse;
import com.milavan.android.zfb.utils.CodeFormatUtils;
import com.milavan.android.zfb.widget.ContentAlignTextView;
import com.milavan.middleware.common.utils.StringUtils;

import rx.Subscription;

public class SetPackageFragment extends ScanFragment {
    private ContentAlignTextView mSetPkgNumView; // 批次号
    private ContentAlignTextView mWayBillNumView; // 运单号
    private ContentAlignTextView mDistDirView; // 流向

    private Subscription mSubscription;

    private String mSetPkgNum; // 当前批次号

    /**
     * These dialog type codes are passed to showConfirmDlg and matched again in onClickYes and
     * onClickNo.
     */
    private static final int REQUEST_CHANGED = 10001; // 批次号变化
    private static final int REQUEST_INTERCEPT = 10002; // 拦截

    /**
     * Set from each reply's isNeedConfirm and sent back as changePkg in the next package request.
     */
    private boolean mNeedConfirm = false; // 是否需要确认切换批次号
    /**
     * Sent on a plain scan. Only the dialog answers replace it with "INTERCEPT" or "PASS".
     */
    private String mDefaultIntercept = "CHOOSE"; // 默认拦截操作

    @Override
    protected int getContentLayoutId() {
        return R.layout.apk_zfb_fragment_set_package;
    }

    @Override
    protected void findView(View root, Bundle savedInstanceState) {
        super.findView(root, savedInstanceState);

        mSetPkgNumView = (ContentAlignTextView) root.findViewById(R.id.catv_set_pkg_num);
        mWayBillNumView = (ContentAlignTextView) root.findViewById(R.id.catv_way_bill_num);
        mDistDirView = (ContentAlignTextView) root.findViewById(R.id.catv_dist_dir);
    }

    @Override
    protected void initView(View root, Bundle savedInstanceState) {
        super.initView(root, savedInstanceState);

        // The left header shows the waybill count, filled from the reply's waybillCount.
        setLeftTitle(R.string.apk_zfb_common_way_bill_count);

        showHeaderInfo(true, false);

        clearData();
        clearInputStatus();
        
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unsubscribe(mSubscription);
    }

    @Override
    public void clearData() {
        // mSetPkgNum is not reset, so the current batch survives a clear and clearInputStatus
        // still sees it.
        setSetPkgNum("");
        setWayBillNum("");
        setLeftContent("");
        setDistDir("");
        showRightSubtitle(true);
    }

    @Override
    protected void clearInputStatus() {
        // With no batch the prompt asks for a set package number. Once a batch is known, it asks
        // for a waybill number and offers to switch batches.
        if (StringUtils.isBlank(mSetPkgNum)) {
            setNormalMode(genScanTitle(R.string.apk_zfb_common_set_pkg_num));
        } else {
            setNormalMode(genScanTitle(R.string.apk_zfb_common_way_bill_num, R.string.apk_zfb_common_switch_set_pkg_num));
        }
    }

    private void setSetPkgNum(String value) {
        setDetailInfoText(true, mSetPkgNumView, R.string.apk_zfb_scan_set_pkg_num, value);
    }

    private void setWayBillNum(String value) {
        setDetailInfoText(true, mWayBillNumView, R.string.apk_zfb_scan_way_bill_num, value);
    }

    private void setDistDir(String value) {
        setDetailInfoText(mDistDirView, R.string.apk_zfb_scan_dist_dir, value);
    }
    
    
    @Override
    protected void onScanNumChange(int num) {
        
    }
    
    @Override
    protected void requestData(String barcode) {
        super.requestData(barcode);
        request(barcode, false, mDefaultIntercept);
    }

    private DopackageRequest getPackageRequest(String barcode, String intercept) {
        DopackageRequest request = new DopackageRequest();
        MtopMgr.fillRequest(request, getPermission().getCode());
        request.setBarcode(barcode);
        request.setSetPkgNum(mSetPkgNum);
        // Neither builder sends a waybill number; the server works it out from the barcode.
        request.setWayBillNum(null);
        request.setChangePkg(mNeedConfirm);
        // The intercept choice is only sent once a batch is known, so the first scan, which sets
        // the batch, carries none.
        if (!StringUtils.isEmpty(mSetPkgNum)) {
            request.setInterceptOperate(intercept);
        }
        return request;
    }

    private DopackageRequest getChangePkgNumRequest(String barcode) {
        DopackageRequest request = new DopackageRequest();
        MtopMgr.fillRequest(request, getPermission().getCode());
        request.setBarcode(barcode);
        request.setSetPkgNum(null);
        request.setWayBillNum(null);
        // Always asks for a batch change with no batch attached, whatever mNeedConfirm holds.
        request.setChangePkg(true);
        return request;
    }
    
    private void request(String barcode, boolean changePkgNum, String intercept) {
        DopackageRequest request = changePkgNum ? getChangePkgNumRequest(barcode) : getPackageRequest(barcode, intercept);
        unsubscribeBeforeRequest(mSubscription);
        mSubscription = MtopMgr.requestMtop(
                new MtopMgr.OnMtopSubscribe(request),
                mMtopTransformer,
                new ScanSubscriber<DopackageResponse>(DopackageResponse.class) {
                    @Override
                    protected void onResult(DopackageResponse result) {
                        if (result == null || result.getData() == null) {
                            return;
                        }
                        DopackageResponse.Data data = result.getData();
                        String setPkgNum = data.getSetPkgNum();
                        String wayBillNum = data.getWaybillNum();
                        String distDir = data.getDistDir();

                        // Updated before the branches, so both the switch dialog and the next
                        // request see the new value.
                        mNeedConfirm = data.isNeedConfirm();
                        // A waybill number that is not blank and has at least 4 characters means
                        // the waybill was packed; for example, "AB1" has 3 characters and falls to
                        // the else branch.
                        if (!StringUtils.isBlank(wayBillNum) && wayBillNum.length() >= 4) {
                            if(data.isNeedInterceptConfirm()){
                                playIntercept();
                                String title = getString(R.string.apk_zfb_intercept_title);
                                String okdesc = getString(R.string.apk_zfb_intercept_ok);
                                String nodesc = getString(R.string.apk_zfb_intercept_no);
                                showConfirmDlg(title,okdesc,nodesc,REQUEST_INTERCEPT);
                            }else {
                                setSuccessMode(R.string.common_scan_success);
                            }
                        } else {
                            // 没有生成包裹，可能是切换错误了，弹框确认
                            if (mNeedConfirm) {
                                // The return skips the row updates below, so the old values stay
                                // on screen while the switch dialog is open.
                                String msg = String.format(getString(R.string.apk_zfb_scan_switch_set_pkg_msg), getBarCode());
                                showConfirmDlg(msg, REQUEST_CHANGED);
                                return;
                            }
                            // 有批次号变化，请重新扫描
                            if (!StringUtils.isBlank(mSetPkgNum) && !mSetPkgNum.equals(setPkgNum)) { // 批次号变化了，提醒用户
                                String msg = String.format(getString(R.string.apk_zfb_scan_set_pkg_num), CodeFormatUtils.formatString(setPkgNum));
                                showMessageDlg(R.drawable.apk_zfb_icon_dlg_success, getString(R.string.apk_zfb_scan_dlg_switch_success), msg);
                                clearData();
                            }
                            mSetPkgNum = setPkgNum; // 更新新的批次号
                            setNormalMode(genScanTitle(R.string.apk_zfb_common_way_bill_num, R.string.apk_zfb_common_switch_set_pkg_num));
                            playSuccess();
                        }
                        // Rows are refilled after both the packed branch and the batch branch,
                        // including when the intercept dialog is shown.
                        setDistDir(distDir);
                        setWayBillNum(wayBillNum);
                        setSetPkgNum(setPkgNum);
                        setLeftContent("" + data.getWaybillCount());
                    }
                    @Override
                    public void onError(Throwable throwable) {
                        // Errors that arrive while the fragment is not resumed change nothing on
                        // screen.
                        if(!isResumed()){
                            return;
                        }
                        if (throwable != null && throwable instanceof MtopMgr.MtopException) {
                            MtopMgr.MtopException exception = (MtopMgr.MtopException) throwable;
                            // The parent handler runs first. If it declines, a return code
                            // starting with "FAIL_BIZ_WARN_" gives warning mode and any other code
                            // gives error mode. A throwable that is not an MtopException changes
                            // nothing on screen.
                            if (!onRequestError(exception.getMtopResponse())) { // 没有被base处理
                                String errorCode = exception.getRetCode();
                                if(!StringUtils.isBlank(errorCode)&& errorCode.startsWith("FAIL_BIZ_WARN_")) {
                                    onWarnDecoder(exception.getMtopResponse());
                                    showWarn(exception.getErrorMsg());
                                }else {
                                    showError(exception.getErrorMsg());
                                }
                            }
                        }
                    }

                    private void showError(String message){
                        setErrorMode(message);
                    };

                    private void showWarn(String message) {
                        setWarningMode(message);
                    }
                    
                    
                }
        );
    }

    private void changeSetPkgNum() {
        // Re-sends the last barcode as a change request.
        request(getBarCode(), true, null);
    }

    @Override
    public PermissionManager.Permission getPermission() {
        return PermissionManager.Permission.PAGE_SET_PACKAGE;
    }

    @Override
    public void onClickYes(int type) {
        super.onClickYes(type);
        if (type == REQUEST_CHANGED) {
            changeSetPkgNum();
        }else if(type == REQUEST_INTERCEPT){
            request(getBarCode(), false, "INTERCEPT");
        }
    }

    @Override
    public void onClickNo(int type) {
        super.onClickNo(type);
        if (type == REQUEST_CHANGED) {
            // Declining clears mNeedConfirm, so the next package request sends changePkg false,
            // and the prompt is reset for the current batch.
            mNeedConfirm = false;
            clearInputStatus();
        }else if(type == REQUEST_INTERCEPT){
            // Re-sends the same barcode and lets the waybill through without intercepting it.
            request(getBarCode(), false, "PASS");
        }
    }

}
