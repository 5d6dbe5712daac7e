/*
 * Exposes two Weex methods that read Orange configuration. getCustomizedConfig returns a whole
 * group's custom config, and getKeyValueConfig returns one key of a group. Both parse the JSON
 * parameter and, on success, invoke the callback with success true and the config string as data
 * through Base.getResponseMap. An empty param, a missing field, a parse exception or a null
 * callback skips the success return and falls through to the failure response with success false.
 */
package com.milavan.android.zpb.weex;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.milavan.android.log.CNLog;
import com.milavan.one.hybrid.common.module.guoguo.CNWXResponse;
import com.taobao.orange.OrangeConfig;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

/**
 * 获取orange配置
 */
@SuppressWarnings("unused")
public class CNOrange extends WXModule {

    /**
     * JSON field in the script's parameter that names the Orange group.
     */
    public static final String GROUP_NAME = "group_name";

    /**
     * JSON field that names the key within the group, used only by getKeyValueConfig.
     */
    public static final String KEY = "key";

    @JSMethod
    public void getCustomizedConfig(String param, JSCallback callback) {
        CNWXResponse<String> resp = new CNWXResponse<>();
        try {
            JSONObject input = parseParam(param);
            if (input != null && input.containsKey(GROUP_NAME)) {
                // The default "" means an absent config arrives as an empty-string data, not null.
                String orange = OrangeConfig.getInstance().getCustomConfig(input.getString(GROUP_NAME), "");
                if (callback != null) {
                    resp.success = true;
                    resp.data = orange;
                    if (callback != null) {
                        callback.invoke(Base.getResponseMap(resp));
                    }
                    return;
                }
            }
        } catch (Exception e) {
            // After logging, control reaches the failure response below, so the callback still
            // gets exactly one reply.
            CNLog.e("CNCDispatcher", e);
        }
        resp.success = false;
        resp.error = "配置获取失败";
        if (callback != null) {
            callback.invoke(Base.getResponseMap(resp));
        }
    }

    @JSMethod
    public void getKeyValueConfig(String param, JSCallback callback) {
        CNWXResponse<String> resp = new CNWXResponse<>();
        try {
            JSONObject input = parseParam(param);
            // Both fields are required. For example, {"group_name":"g","key":"k"} reads
            // getConfig("g", "k", "").
            if (input != null && input.containsKey(GROUP_NAME) && input.containsKey(KEY)) {
                String orange = OrangeConfig.getInstance().getConfig(input.getString(GROUP_NAME), input.getString(KEY), "");
                if (callback != null) {
                    resp.success = true;
                    resp.data = orange;
                    if (callback != null) {
                        callback.invoke(Base.getResponseMap(resp));
                    }
                    return;
                }
            }
        } catch (Exception e) {
            CNLog.e("CNCDispatcher", e);
        }
        resp.success = false;
        resp.error = "配置获取失败";
        if (callback != null) {
            callback.invoke(Base.getResponseMap(resp));
        }
    }

    /**
     * Returns null for a null or empty string, which makes both callers fall to the failure
     * response. Malformed JSON throws from fastjson and is caught by the callers.
     */
    private JSONObject parseParam(String param) {
        if (TextUtils.isEmpty(param)) {
            return null;
        }
        return JSON.parseObject(param);
    }

}
