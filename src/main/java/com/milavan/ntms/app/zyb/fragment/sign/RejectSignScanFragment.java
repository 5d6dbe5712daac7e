/*
 * Signs an order as rejected. The RejectReceiveParams taken from the arguments in onCreate are
 * turned into a DoSignRequest and sent over Mtop. On success the fragment uploads the location in
 * the background, reports the sign method as its result, posts the updated order on EventBus and
 * pops itself off the back stack. onCreate must run before doSignRequest or onHandlerResult,
 * because both read rejectReceiveParams without a null check. doSignRequest and onHandlerResult
 * share the request ID 1048609, and results with any other ID go to the parent SignScanFragment.
 */
package com.milavan.ntms.app.zyb.fragment.sign;

import android.app.Activity;
import android.os.Bundle;

import com.amap.api.location.AMapLocation;
import com.milavan.middleware.common.PermissionManager;
import com.milavan.middleware.common.cache.ReasonCache;
import com.milavan.middleware.common.mtop.MtopImpl;
import com.milavan.middleware.common.utils.LogUtil;
import com.milavan.ntms.app.zyb.R;
import com.milavan.ntms.app.zyb.activity.ZYBSignaureActicity;
import com.milavan.ntms.app.zyb.fragment.NotScanCauseListFragment;
import com.milavan.ntms.app.zyb.fragment.SignWithPhotoFragment;
import com.milavan.ntms.app.zyb.mtop.request.DoSignRequest;
import com.milavan.ntms.app.zyb.mtop.response.DoSignResponse;
import com.milavan.wireless.sdk.map.LocationManager;
import com.milavan.wireless.sdk.uikit.CNToast;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 拒收签收扫描界面
 */
public class RejectSignScanFragment extends SignScanFragment {

    /**
     * Filled from the arguments in onCreate and never reassigned. The same object is handed on to
     * the location upload, the cause list and the signature or photo flows.
     */
    private RejectReceiveParams rejectReceiveParams;

    public final static String KEY_REJECTRECEIVEPARAMS = "key_rejectreceiveparams";

    public static RejectSignScanFragment newInstance(RejectReceiveParams params) {
        // Defaults canScan to true, so the cause list path in showSelectCause is the one taken.
        return newInstance(params, true);
    }

    public static RejectSignScanFragment newInstance(RejectReceiveParams params, boolean canScan) {
        Bundle args = new Bundle();
        // The order is stored by itself under "key_order", next to the full params under their own
        // key.
        args.putParcelable("key_order", params.orderItem);
        args.putParcelable(KEY_REJECTRECEIVEPARAMS, params);
        args.putBoolean("can_scan", canScan);
        RejectSignScanFragment fragment = new RejectSignScanFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle args = getArguments();
        rejectReceiveParams = args.getParcelable(KEY_REJECTRECEIVEPARAMS);
    }

    @Override
    protected void doSignRequest() {
        LogUtil.d();
        final DoSignRequest doSignRequest = new DoSignRequest(PermissionManager.getDefaultPermission());

        doSignRequest.setOrderCode(rejectReceiveParams.orderItem.getOrderCode());
        doSignRequest.setToCode(rejectReceiveParams.shopItem.getToCode());
        doSignRequest.setRefuseCause(rejectReceiveParams.refuseCause);
        doSignRequest.setSignMethod(String.valueOf(rejectReceiveParams.signMethodNum));
        doSignRequest.setScheduleCenterCode(rejectReceiveParams.scheduleCenterCode);
        doSignRequest.setInElectricFence(rejectReceiveParams.inElectricFence);

        // Every request built here sends "1" as the all-sign type, whatever the params say.
        doSignRequest.setAllSignType("1");

        // For a qzcOrder the rejectPkgs list goes out as the rejected SKU list and signBySku
        // becomes true. Otherwise the same list is sent as the waybill list, together with the
        // separate rejectWaybillList, and signBySku is false.
        if (rejectReceiveParams.qzcOrder) {
            doSignRequest.setRejectSkuList(rejectReceiveParams.rejectPkgs);
        } else {
            doSignRequest.setWaybillList(rejectReceiveParams.rejectPkgs);
            doSignRequest.setRejectWaybillList(rejectReceiveParams.rejectWaybillList);
        }

        doSignRequest.setSignBySku(rejectReceiveParams.qzcOrder);
        doSignRequest.setTransOrderCode(mOrderItem.getTransOrderCode());

        // Coordinates are joined as "longitude,latitude", for example 120.1 and 30.2 give
        // "120.1,30.2". With no last known location the field is left unset and the request is
        // still sent.
        AMapLocation loc = LocationManager.getInstance().getLastLocation();
        if (loc != null) {
            doSignRequest.setLonLat(loc.getLongitude() + "," + loc.getLatitude());
        }

        MtopImpl.requestMtop(
                1048609,
                doSignRequest, this);
    }

    @Override
    public void onHandlerResult(Object sender, int requestID, Object result) {
        if (requestID != 1048609) {
            super.onHandlerResult(sender, requestID, result);
        } else {
            DoSignResponse res = (DoSignResponse) result;
            // A null response, or one with no data, counts as a failure: only a toast is shown and
            // the fragment stays on screen.
            if (res == null || res.getData() == null) {
                CNToast.showShort(getContext(), R.string.receive_reject_sign_scan_fail);
            } else {
                SignOperationUtil.UploadLocAsync(rejectReceiveParams);
                CNToast.showShort(getContext(), R.string.receive_reject_sign_scan_success);
                // The same signMethodNum is used both as the result and as the new order status.
                setResult(Activity.RESULT_OK, rejectReceiveParams.signMethodNum);
                // The status is set before the order is posted, so EventBus subscribers receive
                // the order already carrying the new status.
                mOrderItem.setOrderStatus(rejectReceiveParams.signMethodNum);
                EventBus.getDefault().post(mOrderItem);
                getFragmentManager().popBackStack();
            }
        }
    }

    @Override
    protected int getTitleResId() {
        return R.string.rejection_title;
    }

    @Override
    protected int getScanTipResId() {
        return R.string.rejection_sign_scan_tip;
    }

    @Override
    protected void showSelectCause() {
        if (canScan) {
            // An empty or missing reason cache falls back to the parent's requestReason. A
            // non-empty list is passed straight to the cause list fragment together with the
            // reject params.
            List<ReasonCache.IReason> list = ReasonCache.getReasonList(102);
            if (list == null || list.size() < 1) {
                super.requestReason();
            } else {
                NotScanCauseListFragment notScanCauseListFragment = NotScanCauseListFragment.newInstanceForReject(mSignType, rejectReceiveParams, (ArrayList) list);
                showFragment(notScanCauseListFragment, true, false);
            }
        } else {
            // Without scanning, the branch is chosen by comparing mSignType with the literals "2"
            // and "3". If neither comparison matches, nothing happens.
            if (mSignType == "2") {
                // The stop code, schedule center code and load order code come from the order's
                // parent and grandparent, so both must be non-null here.
                ZYBSignaureActicity.startZYBSignaure(this, mOrderItem, mOrderItem.getParent().getToCode(), mOrderItem.getParent().getParent().getScheduleCenterCode(),
                        mOrderItem.getParent().getParent().getLoadOrderCode(), "", rejectReceiveParams, inElectricFence);
            } else if (mSignType == "3") {
                showFragment(SignWithPhotoFragment.newInstance(mOrderItem, "", rejectReceiveParams, inElectricFence), true, true);
            }
        }
    }
}
