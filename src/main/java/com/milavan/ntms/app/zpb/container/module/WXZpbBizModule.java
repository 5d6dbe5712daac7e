/*
 * Exposes openTrackDetail to Weex JavaScript, which routes to the waybill tracking page and
 * reports success through an optional callback. The callback receives {"result": false} if
 * building or running the route throws; for example, a null param fails at getString and is
 * caught.
 */
package com.milavan.ntms.app.zpb.container.module;

import com.alibaba.fastjson.JSONObject;
import com.milavan.wireless.sdk.router.Router;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

public class WXZpbBizModule extends WXModule {


    /**
     * uiThread = true makes Weex run this on the UI thread, so the route starts from there.
     */
    @JSMethod(uiThread = true)
    public void openTrackDetail(JSONObject param,JSCallback callback){
        boolean result = true;
        try{
            String waybillNo = param.getString("orderNo");
            Router.getInstance()
                    .build("/zpb/way_bill_track")
                    .paramString("key_waybill_no",waybillNo)
                    .paramBoolean("from_js",true)
                    .route();
        }catch (Exception ex){
            ex.printStackTrace();
            result = false;
        }
        // The JS side may pass no callback; the route still runs.
        if(callback != null){
            JSONObject jsonObject=new JSONObject();
            jsonObject.put("result",result);
            callback.invoke(jsonObject);
        }

    }


}
