/*
 * Small bridge helpers that open native screens: a web screen, and a waybill tracking page reached
 * through the Router.
 */
package com.milavan.middleware.common.hybrid.h5.service;

import android.taobao.windvane.jsbridge.WVCallBackContext;

import com.alibaba.fastjson.JSONObject;
import com.milavan.android.log.CNLog;
import com.milavan.middleware.common.hybrid.h5.TMSWindvaneActivity;
import com.milavan.wireless.sdk.router.Router;

public class UtilService {
    public static void scanUrl() {
        // Both url and title are null; what the screen then shows is up to TMSWindvaneActivity.
        TMSWindvaneActivity.launch(null, null);

    }

    public static void showWayBillTrack(String params, WVCallBackContext callback) {
        try {
            JSONObject json = JSONObject.parseObject(params);
            String wayBillNo = json.getString("way_bill_no");

            // Routes to the waybill tracking path with the number under key_waybill_no and from_js
            // true; a missing way_bill_no goes on as null.
            Router.getInstance().build("/zpb/way_bill_track")
                    .paramString("key_waybill_no", wayBillNo)
                    .paramBoolean("from_js", true)
                    .route();

            callback.success();
        } catch (Exception e) {
            CNLog.e("", e);
            callback.error();
        }
    }
}
