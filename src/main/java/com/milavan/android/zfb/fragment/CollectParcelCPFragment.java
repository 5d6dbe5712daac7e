/*
 * Runs the page for receiving CP parcels. A scanned barcode is sent as a receive request with
 * forcible set to false, and the reply fills two detail rows plus a waybill count in the header.
 * The reply decides what the rows mean: with an upper package id they show that id and the waybill
 * direction, otherwise the package code and the RDC flow text. Setup, per-scan requests and resets
 * follow the ScanFragment hooks findView, initView, requestData, clearData and clearInputStatus.
 * One subscription field tracks the pending request until onDestroyView.
 */
package com.milavan.android.zfb.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.milavan.android.zfb.R;
import com.milavan.android.zfb.manager.PermissionManager;
import com.milavan.android.zfb.mtop.MtopMgr;
import com.milavan.android.zfb.mtop.request.DoReceiveWaybillCPRequest;
import com.milavan.android.zfb.mtop.response.DoReceiveWaybillCPResponse;
import com.milavan.android.zfb.widget.ContentAlignTextView;
import com.milavan.middleware.common.utils.StringUtils;

import rx.Subscription;

/**
 * 接收CP快件
 */

public class CollectParcelCPFragment extends ScanFragment {

    private ContentAlignTextView mSetPkgNumView, mSetPkgFlowView;
    private Subscription mSubscription;

    @Override
    protected int getContentLayoutId() {
        return R.layout.apk_zfb_fragment_collect_parcel_cp;
    }

    @Override
    protected void findView(View contentView, Bundle savedInstanceState) {
        super.findView(contentView, savedInstanceState);
        mSetPkgNumView = (ContentAlignTextView) contentView.findViewById(R.id.catv_set_pkg_num);
        mSetPkgFlowView = (ContentAlignTextView) contentView.findViewById(R.id.catv_set_flow);
    }

    @Override
    protected void initView(View contentView, Bundle savedInstanceState) {
        super.initView(contentView, savedInstanceState);
        showHeaderInfo(true, false);
        setLeftTitle(R.string.apk_zfb_collect_parcel_batch_waybill_count);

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
        unsubscribe(mSubscription);
    }

    @Override
    protected void clearData() {
        showRightSubtitle(false);
        setLeftContent("");
        setPkgFlow("");
        setPkgNum("");
    }

    @Override
    protected void clearInputStatus() {
        // The prompt combines the bag-number and waybill-number labels, matching the two reply
        // cases handled in requestData.
        setNormalMode(genScanTitle(R.string.apk_zfb_common_set_pkg_num, R.string.apk_zfb_common_way_bill_num));
    }

    private void setPkgNum(String num) {
        setDetailInfoText(true, mSetPkgNumView, R.string.apk_zfb_scan_barcode, num);
    }

    /**
     * Writes into the same view as setPkgNum, so both reply cases reuse the first detail row with
     * the same label.
     */
    private void setWayillNum(String wayillNum) {
        setDetailInfoText(true, mSetPkgNumView, R.string.apk_zfb_scan_barcode, wayillNum);
    }

    private void setPkgFlow(String flow) {
        setDetailInfoText(true, mSetPkgFlowView, R.string.apk_zfb_collect_parcel_batch_set_pag_flow, flow);
    }

    /**
     * Shares the flow view with setPkgFlow but labels it as a waybill direction.
     */
    private void setWaybillDir(String dir) {
        setDetailInfoText(true, mSetPkgFlowView, R.string.apk_zfb_scan_way_bill_dir, dir);
    }

    private DoReceiveWaybillCPRequest getReceiveRequest(String barCode) {
        DoReceiveWaybillCPRequest request = new DoReceiveWaybillCPRequest();
        MtopMgr.fillRequest(request, getPermission().getCode());
        request.setBarcode(barCode);
        // This page never sets the forcible flag to true.
        request.setForcible(false);
        return request;
    }

    @Override
    protected void requestData(String barcode) {
        super.requestData(barcode);
        // Hands the previous subscription to the base class before the field is overwritten by the
        // new request.
        unsubscribeBeforeRequest(mSubscription);
        mSubscription = MtopMgr.requestMtop(new MtopMgr.OnMtopSubscribe(getReceiveRequest(barcode)),
                mMtopTransformer,
                new ScanSubscriber<DoReceiveWaybillCPResponse>(DoReceiveWaybillCPResponse.class) {
                    @Override
                    protected void onResult(DoReceiveWaybillCPResponse response) {
                        // A reply without data leaves the rows, the header and the mode unchanged.
                        if (response == null || response.getData() == null) {
                            return;
                        }

                        try {
                            DoReceiveWaybillCPResponse.Data data = response.getData();
                            // 如果是包裹单号，没有运单号，否则表示快件里面有运单号
                            if (!StringUtils.isBlank(data.getUpPackageId())) {
                                setWayillNum(data.getUpPackageId());
                                setWaybillDir(data.getWayBillDir());
                            } else {
                                setPkgNum(data.getPackageCode());
                                setPkgFlow(data.getRdcFlowText());
                            }

                            // A null count keeps whatever the header showed before; a count of 5
                            // shows "5".
                            if (data.getWaybillCount() != null) {
                                setLeftContent("" + data.getWaybillCount());
                            }
                            setSuccessMode(R.string.common_scan_success);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    protected void onScanNumChange(int scanNum) {
        // The argument is ignored; the header shows the base class's scan count text.
        setLeftContent(getScanCountText());
    }

    @Override
    public PermissionManager.Permission getPermission() {
        return PermissionManager.Permission.PAGE_RECEIVE_CP;
    }
}
