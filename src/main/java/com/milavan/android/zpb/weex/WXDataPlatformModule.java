/*
 * Bridges script data-platform calls. addMonitorRecord ignores its input. getABTestScene asks
 * GrayConfiguration whether a scene and action key are hit, and answers the callback
 * asynchronously.
 */
package com.milavan.android.zpb.weex;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.milavan.android.weex.module.TMSWeexBaseModule;
import com.milavan.ntms.app.zpb.config.GrayConfiguration;
import com.milavan.one.hybrid.common.base.HybridResponse;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;

public class WXDataPlatformModule extends TMSWeexBaseModule {
    @JSMethod
    public void addMonitorRecord(String json) {
        //not need do
    }

    @JSMethod
    public void getABTestScene(String param, final JSCallback callback) {

        // The param must be a JSON object carrying "scene" and "actionKey". A missing field is
        // read as null and passed on to fetchGrayConfiguration.
        JSONObject jsonParam = JSON.parseObject(param);

        GrayConfiguration.getInstance().fetchGrayConfiguration(jsonParam.getString("scene"),
                jsonParam.getString("actionKey"), new GrayConfiguration.CallBack() {
                    @Override
                    public void onSuccess(boolean hit) {
                        if (callback != null) {
                            // The reply's data is the hit boolean from the gray configuration.
                            callback.invoke(HybridResponse.newSuccessResponse(hit));
                        }
                    }

                    @Override
                    public void onFailed(String message) {
                        if (callback != null) {
                            // The failure reply passes the fetch's message through, with an empty
                            // string as its first argument.
                            callback.invoke(HybridResponse.newFailResponse("", message));
                        }
                    }
                });
    }
}
