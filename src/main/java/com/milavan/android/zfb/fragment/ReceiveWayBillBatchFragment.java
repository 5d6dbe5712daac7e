/*
 * Screen for receiving a batch: each scanned barcode is sent as a batch-receive request, and the
 * reply fills the package code, carrier name, routing flow and waybill count. findView binds the
 * three detail rows, and initView then blanks them and puts the input into normal mode.
 * requestData builds the request through getReceiveRequest, keeps one subscription at a time and
 * writes the reply through the private setters. The subscription is released in onDestroyView, and
 * the code of PAGE_RECEIVE_BATCH from getPermission goes into every request.
 */
package com.milavan.android.zfb.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.milavan.android.zfb.R;
import com.milavan.android.zfb.manager.PermissionManager;
import com.milavan.android.zfb.mtop.MtopMgr;
import com.milavan.android.zfb.mtop.request.DoReceiveWaybillBatchRequest;
import com.milavan.android.zfb.mtop.response.DoReceiveWaybillBatchResponse;
import com.milavan.android.zfb.widget.ContentAlignTextView;

import rx.Subscription;

public class ReceiveWayBillBatchFragment extends ScanFragment {

    private ContentAlignTextView mWayBillNumView;
    private ContentAlignTextView mSetPkgFlowView;
    private ContentAlignTextView mTextViewChoose;
    /**
     * Tracks the single receive request in flight; each scan replaces it, and onDestroyView
     * releases it.
     */
    private Subscription        mSubscription;

    @Override
    protected int getContentLayoutId() {
        return R.layout.apk_zfb_fragment_receive_way_bill_batch;
    }

    @Override
    protected void findView(View v, Bundle savedInstanceState) {
        super.findView(v, savedInstanceState);
        mWayBillNumView = (ContentAlignTextView) v.findViewById(R.id.receive_waybill_batch_set_pkg_num);
        mSetPkgFlowView = (ContentAlignTextView) v.findViewById(R.id.catv_set_flow);
        mTextViewChoose = (ContentAlignTextView) v.findViewById(R.id.receive_waybill_batch_cp_name);
    }

    @Override
    protected void initView(View v, Bundle savedInstanceState) {
        super.initView(v, savedInstanceState);
        setLeftTitle(R.string.apk_zfb_common_way_bill_count);
        setRightTitle(R.string.apk_zfb_set_pag_flow);
        showHeaderInfo(true, false);
        // Relies on the rows bound in findView; each of them gets an empty value.
        clearData();
        clearInputStatus();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the last request's subscription along with the views, so a late reply has no
        // live subscriber writing into them.
        unsubscribe(mSubscription);
    }

    protected void clearData() {
        setSetPagNum("");
        setCpName("");
        setPkgFlow("");
        setLeftContent("");
    }

    protected void clearInputStatus() {
        setNormalMode(R.string.apk_zfb_receive_waybill_batch_scan_set_pag_num);
    }

    private void setSetPagNum(String text) {
        // Every row on this screen uses the overload with a leading true; the string resource is
        // the row label and text is its value.
        setDetailInfoText(true, mWayBillNumView, R.string.apk_zfb_scan_set_pkg_num, text);
    }

    private void setCpName(String text) {
        setDetailInfoText(true, mTextViewChoose, R.string.apk_zfb_receive_waybill_batch_cp_name, text);
    }

    private void setPkgFlow(String text) {
        setDetailInfoText(true, mSetPkgFlowView, R.string.apk_zfb_collect_parcel_batch_set_pag_flow, text);
    }

    private DoReceiveWaybillBatchRequest getReceiveRequest(String barcode) {
        DoReceiveWaybillBatchRequest treq = new DoReceiveWaybillBatchRequest();
        // fillRequest receives the code of PAGE_RECEIVE_BATCH from getPermission before the
        // barcode is set.
        MtopMgr.fillRequest(treq, getPermission().getCode());
        treq.setBarcode(barcode);
        // Forcible is always false here, so each scan is sent as a non-forced receive.
        treq.setForcible(false);
        return treq;
    }

    @Override
    protected void requestData(String barcode) {
        super.requestData(barcode);
        // Hands the previous subscription to the base helper before the field is overwritten;
        // after the assignment the old reference is gone.
        unsubscribeBeforeRequest(mSubscription);
        mSubscription = MtopMgr.requestMtop(new MtopMgr.OnMtopSubscribe(getReceiveRequest(barcode)), mMtopTransformer,
                new ScanSubscriber<DoReceiveWaybillBatchResponse>(DoReceiveWaybillBatchResponse.class) {
                    @Override
                    protected void onResult(DoReceiveWaybillBatchResponse model) {
                        // A null reply, or a reply without data, leaves the screen unchanged: no
                        // field is written and no success state is shown.
                        if (model == null || model.getData() == null) return;
                        try {
                            DoReceiveWaybillBatchResponse.Data data = model.getData();
                            setSetPagNum(data.getPackageCode());
                            setCpName(data.getDistCp());
                            setPkgFlow(data.getRdcFlowText());
                            // A null count leaves the left content as it was; otherwise a count of
                            // 12, for example, becomes the text "12".
                            if (data.getWaybillCount() != null) setLeftContent(data.getWaybillCount() + "");
                            // Reached only when every setter above returned without throwing; an
                            // exception skips the success state and is only printed.
                            setSuccessMode(R.string.common_scan_success);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    protected void onScanNumChange(int num) {
        // Writes the scan count text into the same left field that onResult fills with the waybill
        // count, so the field shows whichever value was written last.
        setLeftContent(getScanCountText());
    }

    @Override
    public PermissionManager.Permission getPermission() {
        return PermissionManager.Permission.PAGE_RECEIVE_BATCH;
    }
}
