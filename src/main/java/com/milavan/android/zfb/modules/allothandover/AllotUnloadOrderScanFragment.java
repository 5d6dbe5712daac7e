/*
 * Scan screen for unloading a load order. A scanned code is sent as the load order code in an
 * unload request, along with the permission code and, when a warehouse entry is stored in
 * AllotHandoverDataManager, its shipper code. On success it refreshes the title, sets the success
 * view state, plays the success feedback and opens AllotUnloadBoxScanFragment, passing the scanned
 * code, the response data and the permission code. A clear request from the base class does
 * nothing here.
 */
package com.milavan.android.zfb.modules.allothandover;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.TextView;

import com.milavan.android.zfb.R;
import com.milavan.android.zfb.modules.allothandover.mtop.AllotHandoverDataManager;
import com.milavan.android.zfb.modules.allothandover.mtop.request.DoAllotHandoverUnloadOrderRequest;
import com.milavan.android.zfb.modules.allothandover.mtop.response.QueryAllotShipperResponse;
import com.milavan.android.zfb.reverse.base.fragment.ZFBBaseScanFragment;
import com.milavan.android.zfb.reverse.base.mtop.BaseMtopRequest;
import com.milavan.android.zfb.reverse.base.mtop.BaseMtopResponse;

public class AllotUnloadOrderScanFragment extends ZFBBaseScanFragment {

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
        // The label text is fixed; the layout is shared with the cancel screen, so the unload
        // wording is set in code.
        mInfoView.setText("卸车");
    }

    private void updateTitle() {
        setTitleMessage(R.string.apk_zfb_app_zfb_scan_allot_handover_unloadorder_title);
    }

    @Override
    protected void onRequestSubmit(String code) {
        requestCheckOrder(code);
    }

    @Override
    protected void onClearSubmit() {

    }

    private void requestCheckOrder(String code) {
        requestMtop(getCheckOrderRequest(code));
    }

    private DoAllotHandoverUnloadOrderRequest getCheckOrderRequest(String code) {
        // The permission code from getPermission() goes into the request. If getWareInfo() returns
        // null, the shipper code is left unset and the request is still sent.
        DoAllotHandoverUnloadOrderRequest mRequest = new DoAllotHandoverUnloadOrderRequest(getPermission().getCode());
        mRequest.setLoadOrderCode(code);
        QueryAllotShipperResponse.ShipperItem shipperItem = AllotHandoverDataManager.getInstance().getWareInfo();
        if (shipperItem != null) {
            mRequest.setShipperCode(shipperItem.getShipperCode());
        }
        return mRequest;
    }

    @Override
    public void onMtopSuccess(BaseMtopResponse result, BaseMtopRequest request, Object tag) {
        super.onMtopSuccess(result, request, tag);
        // When isValidView() reports false, the title, state, sound and navigation steps below are
        // all skipped.
        if (!isValidView()) {
            return;
        }
        updateTitle();
        setSuccessViewState(result);
        playSuccess(result);
        // The box scan screen receives these three keys. key_order takes getBarCode() from the
        // base class. result.getData() must be Parcelable, or the cast throws ClassCastException.
        Bundle bundle = new Bundle();
        bundle.putString("key_order", getBarCode());
        bundle.putParcelable("key_data", (Parcelable) result.getData());
        bundle.putString("key_permission", getPermission().getCode());
        showFragment(AllotUnloadBoxScanFragment.class, true, true, bundle);
    }

    @Override
    protected boolean isContentScroll() {
        return false;
    }
}
