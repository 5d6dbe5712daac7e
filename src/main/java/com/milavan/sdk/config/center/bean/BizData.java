/*
 * Holds one parsed configuration entry and answers two questions about it: whether a page URL
 * matches its pageUrls patterns, and whether an optional remote check approves it. matchPage is
 * synchronous and depends only on its input and pageUrls. checkMtopApi reports through
 * MtopRequestCallback: at once when no api is configured, and otherwise after the network reply.
 * Callers run matchPage and the strategy test first, and call checkMtopApi last.
 */
package com.milavan.sdk.config.center.bean;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;
import com.milavan.bgx.mtop.CNMtopNetwork;
import com.milavan.bgx.mtop.CNMtopRequest;
import com.milavan.bgx.mtop.ICNNetWorkResultListener;

import java.util.List;
import java.util.Map;

public class BizData {

    public String meta;

    public String clickUrl;

    public String action;

    public String pageAction;

    public List<String> pageUrls;

    public Strategy strategy;

    /**
     * Filled from the JSON key "mtop". When it is null or its api is empty, checkMtopApi reports
     * success at once.
     */
    @JSONField(name = "mtop")
    public MtopModel mtopModel;

    public String getMeta() {
        return meta;
    }

    public void setMeta(String meta) {
        this.meta = meta;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public void setClickUrl(String clickUrl) {
        this.clickUrl = clickUrl;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getPageAction() {
        return pageAction;
    }

    public void setPageAction(String pageAction) {
        this.pageAction = pageAction;
    }

    public Strategy getStrategy() {
        return strategy;
    }

    public void setStrategy(Strategy strategy) {
        this.strategy = strategy;
    }

    public List<String> getPageUrls() {
        return pageUrls;
    }

    public void setPageUrls(List<String> pageUrls) {
        this.pageUrls = pageUrls;
    }


    public boolean matchPage(String url) {
        try {
            if (pageUrls == null || pageUrls.isEmpty()) {
                return true;
            }
            if (TextUtils.isEmpty(url)) {
                return false;
            }
            for (String pageUrl : pageUrls) {
                if (TextUtils.isEmpty(pageUrl)) {
                    continue;
                }
                String[] configUrlSegs = pageUrl.split("://");
                String[] currentUrlSegs = url.split("://");
                if (configUrlSegs.length != 2 || currentUrlSegs.length != 2) {
                    continue;
                }
                if (configUrlSegs[0].equals(currentUrlSegs[0]) && currentUrlSegs[1].contains(configUrlSegs[1])) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();

        }
        return false;
    }

    /**
     * Success needs the reply's "success" field and its data.result field both to read "true". An
     * empty reply, missing data or any other value goes to onCallbackFail. With no api, the
     * success callback fires synchronously before this method returns.
     */
    public void checkMtopApi(Context context, final MtopRequestCallback callback) {
        try {
            if (mtopModel == null || TextUtils.isEmpty(mtopModel.api)) {
                if (callback != null) {
                    callback.onCallbackSuccess();
                }
                return;
            }
            CNMtopRequest request = new CNMtopRequest.Builder()
                    .setApi(mtopModel.api)
                    .setVersion(mtopModel.version)
                    .setDataParam(mtopModel.data)
                    .build();
            new CNMtopNetwork().send(context, request, new ICNNetWorkResultListener<String>() {
                @Override
                public void onSuccess(String result) {
                    if (!TextUtils.isEmpty(result)) {
                        JSONObject jsonObject = JSON.parseObject(result);
                        if ("true".equals(jsonObject.getString("success"))) {
                            JSONObject data = jsonObject.getJSONObject("data");
                            if (data != null && "true".equals(data.getString("result"))) {
                                if (callback != null) {
                                    callback.onCallbackSuccess();
                                }
                                return;
                            }
                        }
                    }
                    if (callback != null) {
                        callback.onCallbackFail();
                    }
                }

                @Override
                public void onFail(String eventID, String errorCode, String errorMsg) {
                    if (callback != null) {
                        callback.onCallbackFail();
                    }
                }
            }, true);
        } catch (Exception e) {
            // A failure while building or sending the request is reported as a failed check, so
            // the caller is still told an outcome.
            e.printStackTrace();
            if (callback != null) {
                callback.onCallbackFail();
            }
        }

    }

    public interface MtopRequestCallback {
        void onCallbackSuccess();

        void onCallbackFail();
    }


    public static class MtopModel {
        public String api;
        /**
         * Used when the JSON omits a version.
         */
        public String version = "1.0";
        public Map<String, String> data;
    }
}
