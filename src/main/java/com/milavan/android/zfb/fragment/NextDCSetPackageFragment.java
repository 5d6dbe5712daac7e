/*
 * Drives a scan screen that gathers waybills into a set package under one fixed flow type. Each
 * scanned barcode goes to the server as a package request. The response decides whether the
 * barcode becomes the current set-package number, opens a switch or intercept confirmation, or is
 * recorded as a scanned waybill. The dialog answers send the same barcode again in another mode.
 * mSetPkgNum and mNeedConfirm carry state from one scan to the next, and both pending requests are
 * cancelled when the view is destroyed.
 */
package com.milavan.android.zfb.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.milavan.android.zfb.R;
import com.milavan.android.zfb.manager.NaviManager;
import com.milavan.android.zfb.manager.PermissionManager;
import com.milavan.android.zfb.mtop.MtopMgr;
import com.milavan.android.zfb.mtop.request.DopackageRequest;
import com.milavan.android.zfb.mtop.request.QueryrdcflowtypeRequest;
import com.milavan.android.zfb.mtop.response.DopackageResponse;
import com.milavan.android.zfb.mtop.response.QueryrdcflowtypeResponse;
import com.milavan.android.zfb.utils.CodeFormatUtils;
import com.milavan.android.zfb.widget.ContentAlignTextView;
import com.milavan.middleware.common.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

public class NextDCSetPackageFragment extends ScanFragment {
    /**
     * Dialog tags passed to showConfirmDlg and matched in onClickYes/onClickNo: REQUEST_CHANGED
     * for the switch-set-package question, REQUEST_INTERCEPT for the intercept question.
     */
    private static final int REQUEST_CHANGED = 10001;
    private static final int REQUEST_INTERCEPT = 10002;
    private ContentAlignTextView mSetPkgNumView;
    private ContentAlignTextView mWayBillNumView;
    private ContentAlignTextView mDistDirView;
    private TextView mDimensionView;
    /**
     * Set-package number taken from the last response that had no waybill. It picks the scan title
     * in clearInputStatus and decides whether getPackageRequest attaches an intercept operator.
     */
    private String mSetPkgNum;
    /**
     * Waybill count reported by the server, shown as the left header content after each response.
     */
    private long mWayBillCount;
    /**
     * Copied from the server's needConfirm flag on every response and sent back as changePkg on
     * the next package request. It is cleared when the user declines the switch dialog.
     */
    private boolean mNeedConfirm = false;
    /**
     * Kept so a new request can cancel the previous one of the same kind, and so onDestroyView can
     * cancel both.
     */
    private Subscription mQuerySubscription;
    private Subscription mPkgSubscription;
    /**
     * Distribution-direction text from the latest response, written into mDistDirView at the end
     * of onResult.
     */
    private String mFlowTypeText;
    private QueryrdcflowtypeResponse.FlowType mFlowType;
    private QueryrdcflowtypeResponse.Data mFlowTypeData;

    //包裹写死流程类型7
    private String getFlowType(){
        return "7";
    }
    /**
     * Fixed label shown in the dimension view at start-up and again each time a set package is
     * accepted.
     */
    private String getFlowTypeContent(){
        return "下一分拨集包";
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.apk_zfb_fragment_advance_set_package;
    }

    @Override
    protected void findView(View view, Bundle savedInstanceState) {
        super.findView(view, savedInstanceState);
        mSetPkgNumView = (ContentAlignTextView) view.findViewById(R.id.catv_set_pkg_num);
        mWayBillNumView = (ContentAlignTextView) view.findViewById(R.id.catv_way_bill_num);
        mDistDirView = (ContentAlignTextView) view.findViewById(R.id.catv_dist_dir);
        mDimensionView = (TextView) view.findViewById(R.id.stv_dimension);
        // INVISIBLE hides the arrow but keeps its layout space, unlike GONE.
        view.findViewById(R.id.iv_arrow_right).setVisibility(View.INVISIBLE);
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);
        setLeftTitle(R.string.apk_zfb_common_way_bill_count);
        showHeaderInfo(true, false);
        // No set package is chosen yet, so clearInputStatus selects the title that asks for a
        // set-package number.
        clearData();
        clearInputStatus();
        showDistDirDimension(getFlowTypeContent());//写死了流程类型内容
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Builds a local one-entry flow-type list, so mFlowTypeData is filled without a server
        // query.
        initFlowType();
    }

    private void initFlowType() {
        mFlowType = new QueryrdcflowtypeResponse.FlowType();
        mFlowType.setName(getResources().getString(R.string.apk_zfb_next_dc_gather_package));
        mFlowType.setValue("7");
        List<QueryrdcflowtypeResponse.FlowType> result = new ArrayList<>();
        result.add(mFlowType);
        mFlowTypeData = new QueryrdcflowtypeResponse.Data();
        mFlowTypeData.setResult(result);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels both pending requests so no response callback writes to views that no longer
        // exist.
        unsubscribe(mQuerySubscription, mPkgSubscription);
    }

    @Override
    public PermissionManager.Permission getPermission() {
        return PermissionManager.Permission.PAGE_NEXT_DC_SET_PACKAGE;
    }

    @Override
    protected void requestData(String barCode) {
        super.requestData(barCode);
        // Every scan is a normal package request with operator "CHOOSE". The change-package form
        // is only used after the user confirms a switch.
        request(barCode, false, "CHOOSE");
    }

    @Override
    protected void onScanNumChange(int num) {

    }

    @Override
    public void clearData() {
        // Only the displayed fields are reset. mSetPkgNum and mNeedConfirm keep their values, so
        // the next scan still goes to the current set package.
        setSetPkgNum("");
        setWayBillNum("");
        setLeftContent("");
        setDistDir("");
        showRightSubtitle(true);
    }

    @Override
    protected void clearInputStatus() {
        // Once a set package is known, the title asks for a waybill number and offers switching
        // the set package instead.
        if (StringUtils.isBlank(mSetPkgNum)) {
            setNormalMode(genScanTitle(R.string.apk_zfb_common_set_pkg_num));
        } else {
            setNormalMode(genScanTitle(R.string.apk_zfb_common_way_bill_num, R.string.apk_zfb_common_switch_set_pkg_num));
        }
    }

    private void setSetPkgNum(String setPkgNum) {
        setDetailInfoText(true, mSetPkgNumView, R.string.apk_zfb_scan_set_pkg_num, setPkgNum);
    }

    private void setWayBillNum(String wayBillNum) {
        setDetailInfoText(true, mWayBillNumView, R.string.apk_zfb_scan_way_bill_num, wayBillNum);
    }

    private void setDistDir(String distDir) {
        setDetailInfoText(mDistDirView, R.string.apk_zfb_scan_dist_dir, distDir);
    }

    private void showDistDirDimension(String distDirDimension) {
        mDimensionView.setText(distDirDimension);
    }

    @Override
    public void onClickYes(int tag) {
        super.onClickYes(tag);
        // Yes on the switch question sends a change request. Yes on the intercept question sends
        // the same barcode again with operator "INTERCEPT".
        if (tag == REQUEST_CHANGED) {
            changeSetPkgNum();
        } else if (tag == REQUEST_INTERCEPT) {
            request(getBarCode(), false, "INTERCEPT");
        }
    }

    @Override
    public void onClickNo(int tag) {
        super.onClickNo(tag);
        if (tag == REQUEST_CHANGED) {
            // Declining the switch clears the flag so the next package request does not ask to
            // change package, and the title is restored.
            mNeedConfirm = false;
            clearInputStatus();
        } else if (tag == REQUEST_INTERCEPT) {
            // Declining the intercept sends the barcode again with operator "PASS".
            request(getBarCode(), false, "PASS");
        }
    }

    private void changeSetPkgNum() {
        // The change request carries the barcode and changePkg=true, but no set-package number,
        // flow type or operator.
        request(getBarCode(), true, "CHOOSE");
    }

    private DopackageRequest getPackageRequest(String barCode, String operator) {
        DopackageRequest req = new DopackageRequest();
        MtopMgr.fillRequest(req, getPermission().getCode());
        req.setBarcode(barCode);
        req.setSetPkgNum(mSetPkgNum);
        req.setWayBillNum(null);
        // Echoes the server's last needConfirm flag. It is false again once the user has declined
        // the switch.
        req.setChangePkg(mNeedConfirm);
        req.setRdcFlowType(getFlowType());
        // The operator is only sent once a set package is known, so the scan that first selects a
        // set package carries none.
        if (!StringUtils.isEmpty(mSetPkgNum)) {
            req.setInterceptOperate(operator);
        }
        return req;
    }

    private DopackageRequest getChangePkgNumRequest(String barCode) {
        DopackageRequest req = new DopackageRequest();
        MtopMgr.fillRequest(req, getPermission().getCode());
        req.setBarcode(barCode);
        req.setSetPkgNum(null);
        req.setWayBillNum(null);
        req.setChangePkg(true);
        return req;
    }

    private void request(String barCode, boolean isChangePkg, String operator) {
        DopackageRequest req = null;
        if (isChangePkg) {
            req = getChangePkgNumRequest(barCode);
        } else {
            req = getPackageRequest(barCode, operator);
        }
        // Drops any package request still in flight, so only the newest scan's response updates
        // the screen.
        unsubscribeBeforeRequest(mPkgSubscription);
        mPkgSubscription = MtopMgr.requestMtop(new MtopMgr.OnMtopSubscribe(req),
                mMtopTransformer, new ScanSubscriber<DopackageResponse>(DopackageResponse.class) {
                    @Override
                    protected void onResult(DopackageResponse result) {
                        // A null result or missing data leaves the screen unchanged.
                        if (result == null || result.getData() == null) return;
                        DopackageResponse.Data data = result.getData();
                        String setPkgNum = data.getSetPkgNum();
                        String wayBillNum = data.getWaybillNum();
                        mWayBillCount = data.getWaybillCount();
                        mNeedConfirm = data.isNeedConfirm();
                        // A blank waybill number, or one shorter than 4 characters, is handled as
                        // a set-package scan. For example "123" takes this branch, while "1234"
                        // takes the waybill branch.
                        if (StringUtils.isBlank(wayBillNum) || wayBillNum.length() < 4) {// 没有运单号的情况
                            // When the server asks for confirmation, the user is asked whether to
                            // switch to the scanned barcode. The method returns before any field
                            // is updated, and the answer resends through onClickYes/onClickNo.
                            if (mNeedConfirm) {
                                showConfirmDlg(String.format(getString(R.string.apk_zfb_scan_switch_set_pkg_msg), getBarCode()), REQUEST_CHANGED);
                                return;
                            }
                            // When a different set package replaces an existing one, a success
                            // dialog is shown and the displayed fields are cleared. The new values
                            // are written further down.
                            if (!StringUtils.isBlank(mSetPkgNum) && !mSetPkgNum.equals(setPkgNum)) {
                                showMessageDlg(R.drawable.apk_zfb_icon_dlg_success,
                                        getString(R.string.apk_zfb_scan_dlg_switch_success),
                                        String.format(getString(R.string.apk_zfb_scan_set_pkg_num), CodeFormatUtils.formatString(setPkgNum)));
                                clearData();
                            }
                            mFlowTypeText = data.getDistDir();
                            // The new number is adopted, so later scans are sent against it and
                            // the title asks for waybills.
                            mSetPkgNum = setPkgNum;
                            setNormalMode(genScanTitle(R.string.apk_zfb_common_way_bill_num,
                                    R.string.apk_zfb_common_switch_set_pkg_num));
                            showDistDirDimension(getFlowTypeContent());
                            playSuccess();
                        } else {
                            // Waybill branch: either ask whether to intercept the parcel, or mark
                            // the scan as a success.
                            mFlowTypeText = data.getDistDir();
                            if (data.isNeedInterceptConfirm()) {
                                playIntercept();
                                String msg = getString(R.string.apk_zfb_intercept_title);
                                String yesText = getString(R.string.apk_zfb_intercept_ok);
                                String noText = getString(R.string.apk_zfb_intercept_no);
                                showConfirmDlg(msg, yesText, noText, REQUEST_INTERCEPT);
                            } else {
                                setSuccessMode(R.string.common_scan_success);
                            }
                        }
                        // Reached by every path except the confirmation return. For example, a
                        // count of 12 is shown as "12".
                        setDistDir(mFlowTypeText);
                        setWayBillNum(wayBillNum);
                        setSetPkgNum(setPkgNum);
                        setLeftContent(mWayBillCount + "");
                    }
                });
    }

    private void showFlowTypeChoose(QueryrdcflowtypeResponse.Data list) {
        // Hands the flow-type list to NaviManager to show the choice.
        NaviManager.showFlowType(list);
    }

    private QueryrdcflowtypeRequest getQueryrdcflowtypeRequest() {
        QueryrdcflowtypeRequest req = new QueryrdcflowtypeRequest();
        MtopMgr.fillRequest(req, getPermission().getCode());
        return req;
    }

    private void requestQueryRdcFlowType() {
        unsubscribeBeforeRequest(mQuerySubscription);
        mQuerySubscription = MtopMgr.requestMtop(new MtopMgr.OnMtopSubscribe(getQueryrdcflowtypeRequest()),
                mMtopTransformer, new PermissionFragment.PermissionSubscriber<QueryrdcflowtypeResponse>(QueryrdcflowtypeResponse.class) {
                    @Override
                    protected void onResult(QueryrdcflowtypeResponse result) {
                        // A missing or empty list only shows a toast, and mFlowTypeData keeps its
                        // previous value.
                        if (result == null || result.getData() == null || result.getData().getResult() == null || result.getData().getResult().size() < 1) {
                            showToast(R.string.apk_zfb_scan_query_pkg_flow_type);
                        } else {
                            mFlowTypeData = result.getData();
                            // Walks backwards so removing an entry does not shift entries not yet
                            // checked. Only entries whose value is "0" remain.
                            for (int index = mFlowTypeData.getResult().size() - 1; index >= 0; index--) {
                                if (!mFlowTypeData.getResult().get(index).getValue().equals("0")) {
                                    mFlowTypeData.getResult().remove(index);
                                }
                            }
                            showFlowTypeChoose(mFlowTypeData);
                        }
                    }
                });
    }
}
