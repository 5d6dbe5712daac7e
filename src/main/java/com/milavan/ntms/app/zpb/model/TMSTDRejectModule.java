/*
 * Weex module with two JS-callable methods that open native pages through Router.
 * openRejectionList parses a waybill item JSON string and an optional goods id array, routes to
 * the rejection page with them, and finishes the host activity when routing reports a result.
 * openTrackDetail routes to the waybill track page with an order number and reports success or
 * failure to its callback.
 */
package com.milavan.ntms.app.zpb.model;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.aliweex.bundle.WeexPageFragment;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.milavan.android.weex.module.TMSWeexBaseModule;
import com.milavan.android.weex.util.CallbackUtils;
import com.milavan.ntms.app.zpb.mtop.result.WayBillItem;
import com.milavan.wireless.sdk.router.Router;
import com.milavan.wireless.sdk.router.ticket.RouteCallback;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;

import java.util.ArrayList;

public class TMSTDRejectModule extends TMSWeexBaseModule {

    /**
     * Runs on the UI thread; the JS callback is invoked only on the failure paths, and a
     * successful route reports nothing back.
     */
    @JSMethod(uiThread = true)
    public void openRejectionList(JSONObject object, JSCallback successCallback) {

        try {

            WeexPageFragment weexFragment = findWeexPageFragment();
            final Context context = mWXSDKInstance.getContext();

            // Gives up only when both the fragment and the context are null.
            if (weexFragment == null && context == null) {
                invokeCallBack(successCallback, CallbackUtils.buildResultMap(false, null));
                return;
            }

            // goodsId is optional, but a missing or empty waybillItem string ends the call with a
            // false result.
            JSONArray array = object.getJSONArray("goodsId");
            String waybillItemStr = object.getString("waybillItem");
            if (TextUtils.isEmpty(waybillItemStr)) {
                invokeCallBack(successCallback, CallbackUtils.buildResultMap(false, null));
                return;
            }

            // Malformed JSON throws here and reaches the catch block, which reports false.
            WayBillItem item = JSON.parseObject(waybillItemStr, WayBillItem.class);
            if (item == null) {
                invokeCallBack(successCallback, CallbackUtils.buildResultMap(false, null));
                return;
            }

            // Stays null when the array is absent or empty, so the route receives null rather than
            // an empty list.
            ArrayList<String> goodsId =null;

            if (array != null && !array.isEmpty()) {
                goodsId = new ArrayList<>();
                for (int i = 0; i != array.size(); ++i) {
                    // A non-string element throws ClassCastException and is reported as false by
                    // the catch block.
                    goodsId.add((String)array.get(i));
                }
            }

            Router.getInstance().build("/zpb_txd/reject/activity")
                    .paramParcelable("waybillItem", item)
                    .paramStringArrayList("goodsId", goodsId)
                    .route(new RouteCallback() {

                        @Override
                        public void onResult(RouteCallback.Result result) {

                            // The route result is not inspected: any result finishes the host
                            // activity, if the context is one.
                            if (context instanceof Activity) {
                                ((Activity)context).finish();
                            }
                        }
                    });
        } catch (Exception e) {

            e.printStackTrace();

            invokeCallBack(successCallback, CallbackUtils.buildResultMap(false, null));
        }
    }

    @JSMethod
    public void openTrackDetail(JSONObject object, JSCallback successCallback) {

        boolean success = true;

        try {
            // A missing orderNo gives null, which is still passed to the route.
            String orderNo = object.getString("orderNo");

            Router.getInstance().build("/zpb/way_bill_track")
                    .paramString("key_waybill_no", orderNo)
                    .paramBoolean("from_js", true)
                    .route();

        } catch (Exception e) {

            e.printStackTrace();

            success = false;
        }

        // Sends {"result": success}, where true only means building and routing did not throw.
        if (successCallback != null) {
            JSONObject result = new JSONObject();
            result.put("result", success);
            successCallback.invoke(result);
        }
    }
}
