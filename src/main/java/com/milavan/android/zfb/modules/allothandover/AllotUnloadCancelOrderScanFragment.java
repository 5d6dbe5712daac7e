/*
 * Scans a dispatch order code to cancel its unloading, then opens AllotUnloadCancelBoxScanFragment
 * for that order. The scanned barcode is sent as the load order code of a
 * DoAllotHandoverUnloadCancelOrderRequest, with the shipper code added when ware info exists. On
 * success, the response data and the permission code travel to the box screen as arguments, so it
 * starts with counts already shown.
 */
package com.milavan.android.zfb.modules.allothandover;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.TextView;

import com.milavan.android.zfb.R;
import com.milavan.android.zfb.modules.allothandover.mtop.AllotHandoverDataManager;
import com.milavan.android.zfb.modules.allothandover.mtop.request.DoAllotHandoverUnloadCancelOrderRequest;
import com.milavan.android.zfb.reverse.base.fragment.ZFBBaseScanFragment;
import com.milavan.android.zfb.reverse.base.mtop.BaseMtopRequest;
import com.milavan.android.zfb.reverse.base.mtop.BaseMtopResponse;

/**
 * 
 * @desc 卸车撤销
 * 
 */

public class AllotUnloadCancelOrderScanFragment extends ZFBBaseScanFragment {

    /**
     * 操作名称
     */
    private TextView mInfoView;

    @Override
    protected int getContentLayoutId() {
        return R.layout.apk_zfb_layout_zfb_scan_allot_handover_cancel;
    }

    @Override
    protected void findView(View view, Bundle savedInstanceState) {
        super.findView(view, savedInstanceState);
        mInfoView = (TextView) view.findViewById(R.id.app_zfb_allot_handover_cancel_name);
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);
        updateTitle();

        mInfoView.setText("撤销卸车");
    }

    private void updateTitle() {
        setTitleMessage(R.string.apk_zfb_app_zfb_scan_allot_handover_unloadorder_cancel_title);
    }


    @Override
    protected boolean isContentScroll() {
        return false;
    }

    /**
     * The scanned value is used as the load order code of the cancel request.
     */
    @Override
    protected void onRequestSubmit(String barcode) {
        requestCheckOrder(barcode);
    }

    @Override
    protected void onClearSubmit() {
    }

    private void requestCheckOrder(String boxCode) {
        requestMtop(getCheckOrderRequest(boxCode));
    }

    private DoAllotHandoverUnloadCancelOrderRequest getCheckOrderRequest(String orderCode) {
        DoAllotHandoverUnloadCancelOrderRequest checkOrderRequest = new DoAllotHandoverUnloadCancelOrderRequest(getPermission().getCode());
        checkOrderRequest.setLoadOrderCode(orderCode);
        if (AllotHandoverDataManager.getInstance().getWareInfo() != null) {
            checkOrderRequest.setShipperCode(AllotHandoverDataManager.getInstance().getWareInfo().getShipperCode());
        }
        return checkOrderRequest;
    }


    /**
     * Success feedback is applied directly, without setSuccessMode, and then the box screen opens;
     * it does not open while isValidView is false.
     */
    @Override
    public void onMtopSuccess(BaseMtopResponse response, BaseMtopRequest request,
                              Object extra) {
        super.onMtopSuccess(response, request, extra);
        if (isValidView() == false) {
            return;
        }
        updateTitle();
        setSuccessViewState(response);
        playSuccess(response);

        // getBarCode supplies the order code under the box screen's KEY_ORDER. The response data
        // must implement Parcelable or the cast throws, and the box screen then reads it as
        // DoAllotHandoverUnloadCancelOrderResponse.Data.
        Bundle bundle = new Bundle();
        bundle.putString(AllotUnloadCancelBoxScanFragment.KEY_ORDER, getBarCode());
        bundle.putParcelable(AllotUnloadCancelBoxScanFragment.KEY_DATA, (Parcelable) response.getData());
        // Passes this screen's permission code along under key_permission.
        bundle.putString("key_permission", getPermission().getCode());
        showFragment(AllotUnloadCancelBoxScanFragment.class, true,true,bundle);
    }

}
