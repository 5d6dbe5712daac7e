/*
 * Routes a Weex call to the "/zpb/way_bill_track" page with the waybill number and from_js set to
 * true, then reports to the page whether routing completed without throwing.
 */
package com.milavan.ntms.app.main.weex.zpb;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.milavan.wireless.sdk.router.Router;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

public class WXWayBillModule extends WXModule {

    @JSMethod
    public void toWayBillPage(String waybillNo, JSCallback jsCallback) {
        // An empty number returns at once, without invoking the callback at all.
        if (TextUtils.isEmpty(waybillNo)) {
            return;
        }

        boolean isSuccess = false;
        try {
            Router.getInstance().build("/zpb/way_bill_track")
                    .paramString("key_waybill_no", waybillNo)
                    .paramBoolean("from_js", true)
                    .route();
            // Reached only if route() returns normally; the callback then receives {"result":
            // true}, or {"result": false} after an exception.
            isSuccess = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (jsCallback != null) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("result", isSuccess);
            jsCallback.invoke(jsonObject);
        }
    }
}
