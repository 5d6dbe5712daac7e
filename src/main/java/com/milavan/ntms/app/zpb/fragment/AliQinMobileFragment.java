/*
 * Starts a phone dial for a waybill's receiver, first asking for a secret number through an Mtop
 * request when no cached one exists. callAliqinMobile validates the item and stores it in
 * mAliMobileItem. callStaticSecretMobile then either sends the request or dials at once. The
 * loading, error and result callbacks act only on WHAT_GET_ALI_MOBILE and only while the reply's
 * upPackageId matches the stored item's waybill number.
 */
package com.milavan.ntms.app.zpb.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.milavan.middleware.common.base.PermissionFragment;
import com.milavan.middleware.common.mtop.MtopImpl;
import com.milavan.middleware.common.utils.StringUtils;
import com.milavan.ntms.app.zpb.mtop.request.GetSecretMobileRequest;
import com.milavan.ntms.app.zpb.mtop.response.GetSecretMobileResponse;
import com.milavan.ntms.app.zpb.mtop.result.WayBillItem;
import com.milavan.umbra.activity.ActivityStack;
import com.milavan.umbra.common.bridge.listener.IUmbraListener;
import com.milavan.umbra.common.bridge.pool.AsynEventException;
import com.milavan.wireless.sdk.uikit.CNToast;

public abstract class AliQinMobileFragment extends PermissionFragment {

    private static final int WHAT_GET_ALI_MOBILE = 591751049;

    /**
     * Holds the item from the latest callAliqinMobile; the Mtop callbacks read it and write the
     * cached secret number back into it.
     */
    private WayBillItem mAliMobileItem;

    /** app内拨打电话 **/
    public void callAliqinMobile(WayBillItem aliMobileItem) {
        // Rejects the item when it is null or has no receiver mobile, secret number or receiver
        // phone.
        if (aliMobileItem == null || (StringUtils.isEmpty(aliMobileItem.getReceiverMobile()) && StringUtils.isEmpty(aliMobileItem.getAliPhone()) && StringUtils.isEmpty(aliMobileItem.getReceiverPhone()))) {
            showMessageDlg("电话号码为空！无法使用app拨打，请查看电子面单");
            return;
        } else if (aliMobileItem.getReceiverMobile() != null
                && aliMobileItem.getReceiverMobile().contains("*")
                && StringUtils.isEmpty(aliMobileItem.getReceiverPhone())) {
            showMessageDlg("错误号码", aliMobileItem.getReceiverMobile() + ",号码错误，无法拨打，请查看面单上的电话号码拨打");
            return;
        }
        this.mAliMobileItem = aliMobileItem;
        callStaticSecretMobile(WHAT_GET_ALI_MOBILE,this, aliMobileItem,getActivity());
    }

    /**
     * Tries sources in this order: request a secret number when none is cached but a receiver
     * mobile exists; otherwise dial the cached secret number, then the receiver phone; otherwise
     * show a toast. The reply goes to listener under the given what code.
     */
    public static void callStaticSecretMobile(int what,IUmbraListener listener, WayBillItem item,Context context){
        if (TextUtils.isEmpty(item.getAliPhone())
                && !TextUtils.isEmpty(item.getReceiverMobile())) {
            GetSecretMobileRequest requestMobile = new GetSecretMobileRequest();
            requestMobile.mobileA = item.getReceiverMobile();
            requestMobile.upPackageId = item.getWaybillNo();
            requestMobile.supplierCode = item.getSupplierCode();
            requestMobile.cityName = item.getCity();
            MtopImpl.requestMtop(what, requestMobile,
                    listener);
        } else if (!TextUtils.isEmpty(item.getAliPhone())) {
            callMobile(item.getAliPhone());
        } else if (!TextUtils.isEmpty(item.getReceiverPhone())) {
            callMobile(item.getReceiverPhone());
        } else {
            CNToast.showLong(context,"号码空，无法拨打，请查看面单上的电话号码拨打");
        }
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in rather than placing the call, and it
     * is started from the activity ActivityStack reports on top.
     */
    public static void callMobile(String phone) {
        Uri uri = Uri.parse("tel:" + phone);
        Intent intentCall = new Intent(Intent.ACTION_DIAL, uri);
        ActivityStack.getTopActivity().startActivity(intentCall);
    }

    @Override
    public void onLoading(Object caller, int what) {
        if (what == WHAT_GET_ALI_MOBILE) {
            showBusy(true);
        }
    }

    @Override
    public void onError(Object caller, int what, String errorMsg, AsynEventException e) {
        if (what == WHAT_GET_ALI_MOBILE) {
            if (mAliMobileItem == null) {
                return;
            }
            // caller is the request that produced this reply; its upPackageId ties the reply to a
            // waybill.
            GetSecretMobileRequest request = (GetSecretMobileRequest) caller;
            final String waybillNo = mAliMobileItem.getWaybillNo();
            // A reply for an earlier item, after mAliMobileItem has been replaced, is ignored
            // instead of dialing the wrong receiver.
            if (waybillNo.equals(request.upPackageId)) {
                callMobile(mAliMobileItem.getReceiverMobile());
            }
        }
    }

    @Override
    public void onHandlerResult(Object caller, int what, Object data) {
        if (what == WHAT_GET_ALI_MOBILE) {
            if (mAliMobileItem == null) {
                return;
            }

            GetSecretMobileResponse netData = (GetSecretMobileResponse) data;
            // Stays empty when the response or its data is null, which makes the dial fall back to
            // the receiver mobile.
            String aliMobile = "";
            if (netData != null && netData.getData() != null) {
                aliMobile = netData.getData().secretMobile;
            }

            GetSecretMobileRequest request = (GetSecretMobileRequest) caller;
            final String waybillNo = mAliMobileItem.getWaybillNo();
            if (waybillNo.equals(request.upPackageId)) {
                // Only a non-empty secret number is cached, so a failed lookup is retried on the
                // next call.
                if (!TextUtils.isEmpty(aliMobile)) {
                    // 设置缓存
                    mAliMobileItem.setAliPhone(aliMobile);
                }
                callMobile(TextUtils.isEmpty(aliMobile) ? mAliMobileItem
                        .getReceiverMobile() : aliMobile);
            }
        }
    }
}
