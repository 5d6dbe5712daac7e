/*
 * Cancels a set package in two steps: a scan looks the package up, then the user confirms the
 * cancel. requestData sends the barcode with action INLAND_OPT_QUERY_BIGBAG, fills the number,
 * status, flow and waybill-count rows from the reply and opens a confirm dialog. A yes answer
 * calls requestCancel, which sends INLAND_OPT_CANCEL_BIGBAG for getBarCode(). On success it plays
 * the success sound and shows the cancel stamp. Each step keeps its own subscription; that
 * subscription is ended before it is reused and again in onDestroyView. An error hides the stamp.
 */
package com.milavan.android.zfb.fragment;

import android.os.Bundle;
import android.view.View;

import com.milavan.android.zfb.R;
import com.milavan.android.zfb.manager.PermissionManager;
import com.milavan.android.zfb.mtop.MtopMgr;
import com.milavan.android.zfb.mtop.request.apiupgrade.BigBagRequest;
import com.milavan.android.zfb.mtop.response.apiupgrade.BigBagResponse;
import com.milavan.android.zfb.widget.ContentAlignTextView;
import com.milavan.middleware.common.utils.StringUtils;

import mtopsdk.mtop.domain.MtopResponse;

import rx.Subscription;

public class SetPackageCancelFragment extends ScanFragment {
    /**
     * Three setters share this row, each with its own label: generic barcode, set package number
     * and waybill number.
     */
    private ContentAlignTextView mNumView;
    private ContentAlignTextView mStatusView;
    private ContentAlignTextView mDistDirView;
    private ContentAlignTextView mWayBillCountView;
    private Subscription mQuerySubscription;
    private Subscription mCancelSubscription;

    @Override
    protected int getContentLayoutId() {
        return R.layout.apk_zfb_fragment_set_package_cancel;
    }

    @Override
    protected void findView(View root, Bundle savedInstanceState) {
        super.findView(root, savedInstanceState);

        mNumView = (ContentAlignTextView) root.findViewById(R.id.catv_num);
        mStatusView = (ContentAlignTextView) root.findViewById(R.id.catv_status);
        mDistDirView = (ContentAlignTextView) root.findViewById(R.id.catv_dist_dir);
        mWayBillCountView = (ContentAlignTextView) root.findViewById(R.id.catv_way_bill_count);
    }

    @Override
    protected void initView(View root, Bundle savedInstanceState) {
        super.initView(root, savedInstanceState);
        showScanInfoHeader(false);
        // Clears the rows and then resets the prompt, so the screen starts empty and waits for a
        // set package or waybill number.
        clearData();
        clearInputStatus();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Ends both the query and the cancel request so that no reply reaches the view after it is
        // destroyed.
        unsubscribe(mQuerySubscription, mCancelSubscription);
    }

    @Override
    protected void clearData() {
        // Uses the generic barcode label, so the number row loses a set-package or waybill label
        // left from the previous scan.
        setNum("");
        setStatus("");
        setDistDir("");
        setWayBillCount("");
    }

    @Override
    protected void clearInputStatus() {
        // Prompts for either a set package number or a waybill number.
        setNormalMode(genScanTitle(R.string.apk_zfb_common_set_pkg_num, R.string.apk_zfb_common_way_bill_num));
    }

    private void setNum(String value) {
        setDetailInfoText(true, mNumView, R.string.apk_zfb_scan_barcode, value);
    }

    private void setSetPkgNum(String value) {
        setDetailInfoText(true, mNumView, R.string.apk_zfb_scan_set_pkg_num, value);
    }

    private void setWayBillNum(String value) {
        setDetailInfoText(true, mNumView, R.string.apk_zfb_scan_way_bill_num, value);
    }

    private void setStatus(String value) {
        setDetailInfoText(mStatusView, R.string.apk_zfb_scan_status, value);
    }

    private void setDistDir(String value) {
        setDetailInfoText(mDistDirView, R.string.apk_zfb_scan_dist_dir, value);
    }

    private void setWayBillCount(String value) {
        setDetailInfoText(mWayBillCountView, R.string.apk_zfb_scan_way_bill_count, value);
    }
    
    
    @Override
    protected void requestData(String barcode) {
        super.requestData(barcode);
        // Ends any earlier query, so only the latest scan can fill the rows and open the dialog.
        unsubscribeBeforeRequest(mQuerySubscription);
        mQuerySubscription = MtopMgr.requestMtop(
                new MtopMgr.OnMtopSubscribe(
                        getQueryRequest(barcode)
                ),
                mMtopTransformer,
                new ScanSubscriber<BigBagResponse>(BigBagResponse.class) {
                    @Override
                    protected void onResult(BigBagResponse result) {
                        // Resets the prompt and hides the stamp before the reply is checked, so a
                        // stamp from the last cancel does not stay over a new lookup.
                        setNormalMode(genScanTitle(R.string.apk_zfb_common_set_pkg_num, R.string.apk_zfb_common_way_bill_num));
                        showCancelStamp(false);
                        // When nothing is returned, the rows are cleared and no confirm dialog
                        // opens, so no cancel can follow.
                        if (result == null || result.getData() == null) {
                            clearData();
                            return;
                        }

                        BigBagResponse.Data data = result.getData();
                        // 1.设置num
                        if (StringUtils.isBlank(data.getPackageNo())) {
                            // 无包裹号，显示批次号
                            setSetPkgNum(data.getBigBagNo());
                        } else {
                            // 有包裹号，显示包裹号
                            setWayBillNum(data.getPackageNo());
                        }
                        // 2. 设置运单数
                        setWayBillCount("" + data.getPackageAmount());
                        // 3. 设置状态
                        setStatus(data.getStatusText());
                        // 4. 设置流向
                        setDistDir(data.getFlowText());
                        // 5. 弹出确认框
                        showConfirmDlg(getString(R.string.apk_zfb_scan_dlg_cancel_package), 0);
                    }
                }
        );
    }

    private BigBagRequest getQueryRequest(String barcode) {
        BigBagRequest request = new BigBagRequest();
        // Fills the common request fields with the code of PAGE_SET_PACKAGE_CANCEL. The query and
        // the cancel request share this code.
        MtopMgr.fillRequest(request, getPermission().getCode());
        request.setBarcode(barcode);
        request.setAction("INLAND_OPT_QUERY_BIGBAG");
        return request;
    }
    
    
    private void requestCancel() {
        unsubscribeBeforeRequest(mCancelSubscription);
        mCancelSubscription = MtopMgr.requestMtop(
                new MtopMgr.OnMtopSubscribe(
                        getCancelRequest()
                ),
                mMtopTransformer,
                new ScanSubscriber<BigBagResponse>(BigBagResponse.class) {
                    @Override
                    protected void onResult(BigBagResponse result) {
                        // The reply body is not read, so any call to onResult counts as a
                        // successful cancel.
                        setNormalMode(genScanTitle(R.string.apk_zfb_common_set_pkg_num, R.string.apk_zfb_common_way_bill_num));
                        playSuccess();
                        showCancelStamp(true);
                    }
                }
        );
    }

    private BigBagRequest getCancelRequest() {
        BigBagRequest request = new BigBagRequest();
        MtopMgr.fillRequest(request, getPermission().getCode());
        // The cancel targets the barcode from getBarCode() when yes is tapped, not the package or
        // batch number returned by the query.
        request.setBarcode(getBarCode());
        request.setAction("INLAND_OPT_CANCEL_BIGBAG");
        return request;
    }

    @Override
    public PermissionManager.Permission getPermission() {
        return PermissionManager.Permission.PAGE_SET_PACKAGE_CANCEL;
    }

    @Override
    public void onClickNo(int type) {
        // A no answer sends nothing, so the package stays as it is.
        super.onClickNo(type);
    }

    @Override
    public void onClickYes(int type) {
        super.onClickYes(type);
        requestCancel(); // 直接请求解绑
    }
    
    
    @Override
    protected boolean onRequestError(MtopResponse mtopResponse) {
        // Hides the stamp on any request error, then passes the parent's handled flag through
        // unchanged.
        showCancelStamp(false);
        return super.onRequestError(mtopResponse);
    }
}
