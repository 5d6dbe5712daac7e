/*
 * Selects operation configs for a page. Each stored entry is decoded from its quote-escaped,
 * URL-encoded page_url into BizData and kept only if matchPage accepts the page and its Strategy,
 * when present, hits for that key. The pop-layer path keeps the first such entry and hands it to a
 * listener only after checkMtopApi succeeds, while getActiveOperationConfig returns every
 * surviving ConfigModel. activeOperationConfig records an activation count and time per key
 * through SharePreferenceHelper.
 */
package com.milavan.sdk.config.center.biz.operation_activity;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.milavan.sdk.config.center.ConfigCenter;
import com.milavan.sdk.config.center.ConfigModel;
import com.milavan.sdk.config.center.SharePreferenceHelper;
import com.milavan.sdk.config.center.bean.BizData;
import com.milavan.sdk.config.center.bean.Strategy;

import java.util.HashMap;
import java.util.Map;

public class OperationConfigHelper {

    public static final String SCHEMA_NATIVE = "native://";

    public static final String SCHEMA_NEBULA = "nebula://";

    public static final String SCHEMA_WEEX = "weex://";

    public static final String SCHEMA_FRAGMENT = "fragment://";


    /**
     * Nothing is reported when input is missing, no config exists, no entry qualifies or the
     * remote check fails. The listener is called at most once, from the checkMtopApi callback.
     */
    public static void getActivePopLayerConfig(Context context,String activeHandleCode, String pageUrl, ActivePopLayerConfigGetListener listener) {
        if (context == null || TextUtils.isEmpty(activeHandleCode)) {
            return;
        }
        try {
            ConfigModel pageLayerConfig = ConfigCenter.getConfigByHandleNameAndKey(context, "config_pop_layer", activeHandleCode);
            if (pageLayerConfig == null || TextUtils.isEmpty(pageLayerConfig.getPage_url())) {
                return;
            }
            // The stored value is one JSON object whose keys are activity codes and whose values
            // are pop-layer entries.
            String configUrl = Uri.decode(pageLayerConfig.getPage_url().replace("&quot;", "\""));
            JSONObject popMapJson = JSONObject.parseObject(configUrl);
            Map<String, BizData> popMap = new HashMap<>();
            for (String key:popMapJson.keySet()) {
                final OperationPopBizData bizData = popMapJson.getObject(key, OperationPopBizData.class);
                if(bizData != null && !bizData.matchPage(pageUrl)){
                    continue;
                }
                // A null entry gets past the page test above because of its null guard, and is
                // dropped here.
                if(bizData != null && (bizData.getStrategy() == null || bizData.getStrategy().isHit(context,key))){
                    bizData.checkMtopApi(context,new BizData.MtopRequestCallback() {
                        @Override
                        public void onCallbackSuccess() {
                            if(listener != null){
                                listener.onActivePopLayerConfigGet(key,bizData);
                            }
                        }
                        @Override
                        public void onCallbackFail() {

                        }
                    });
                    // The loop stops at the first entry whose page and strategy pass, even if its
                    // remote check later fails, so later keys are never tried.
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null for missing input, an empty handle map or an unexpected error. Returns an empty
     * map when entries exist but none qualify. The values are the original ConfigModel objects,
     * not the parsed BizData.
     */
    public static Map<String, ConfigModel> getActiveOperationConfig(Context context, String handleCode, String pageUrl) {
        if (context == null || TextUtils.isEmpty(handleCode)) {
            return null;
        }
        Map<String, ConfigModel> mapConfig = ConfigCenter.getConfigMapByHandleName(context, handleCode);
        if (mapConfig == null || mapConfig.size() == 0) {
            return null;
        }

        Map<String, ConfigModel> validConfigs = new HashMap<>();
        try {
            for (Map.Entry<String, ConfigModel> entry : mapConfig.entrySet()) {
                ConfigModel config = entry.getValue();
                if (config == null || TextUtils.isEmpty(config.getPage_url())) {
                    continue;
                }
                // A malformed entry is skipped on its own rather than discarding the whole result.
                try {
                    BizData bizData = JSON.parseObject((Uri.decode(config.getPage_url().replace("&quot;", "\""))), BizData.class);
                    if (bizData == null) {
                        continue;
                    }
                    if (bizData.matchPage(pageUrl)) {
                        Strategy strategy = bizData.getStrategy();
                        if (strategy == null || strategy.isHit(context, entry.getKey())) {
                            validConfigs.put(entry.getKey(), config);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return validConfigs;
    }

    public static void activeOperationConfig(Context context, String key) {
        try {
            if (context == null || TextUtils.isEmpty(key)) {
                return;
            }
            // The count is incremented and the time set to now, both stored under the key passed
            // in.
            SharePreferenceHelper.getInstance(context).increaseActivedTimes(key);
            SharePreferenceHelper.getInstance(context).setLastActivedTime(key, System.currentTimeMillis());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static String convertUrlToPageKey(String url) {
        return url;
    }

    public interface ActivePopLayerConfigGetListener {
        void onActivePopLayerConfigGet(String activeCode, OperationPopBizData bizData);
    }
}
