/*
 * Bridges Weex JS to mtop network calls: a JSON string from JS is parsed into a CNMtopRequest,
 * sent through a new CNMtopNetwork, and the response string is handed back to JS as a parsed
 * object. Failures reach JS as {"success": false, "errorCode": ...}, with "miss_arguments" for
 * unusable input, "empty_result" for an empty response body, or the network's own error code. The
 * two entry points build requests the same way and differ only in the final flag passed to
 * CNMtopNetwork.send. Headers start from MtopImpl.commonHeaders and are overlaid with per-call
 * headers.
 */
package com.milavan.android.weex.module;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.milavan.bgx.mtop.CNMtopNetwork;
import com.milavan.bgx.mtop.CNMtopRequest;
import com.milavan.bgx.mtop.ICNNetWorkResultListener;
import com.milavan.middleware.common.mtop.MtopImpl;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.Destroyable;
import com.taobao.weex.common.WXModule;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import mtopsdk.common.util.TBSdkLog;
import mtopsdk.mtop.domain.MethodEnum;

import org.json.JSONException;

public class CNWXMtopModule extends WXModule implements Destroyable {

    private static final String TAG = "CNWXMtopModule";

    /**
     * 参数结构
     * <pre>
     * {
     *     "v": "1.0",//接口版本号
     *     "api": "mtop.test",//接口名
     *     "post": 1, //非0为POST，0为GET
     *     "ecode": 1,//非0时需要处理ecode
     *     "isSec": 0,//1时使用wua
     *     "param": null, //request params if needed, 参数不为空时，其结构为一个JSONObject，key为参数名，value为参数值
     *     "extHeaders": null //HTTP headers if needed, 请求头不为空时，其结构为一个JSONObject，key为头名字，value为对应的头值
     *     }
     * </pre>
     *
     * @param params
     * @param callback
     */
    @JSMethod
    public void send(String params, final JSCallback callback) {
        // A null request covers empty input, invalid JSON and a missing "api" key, and all of them
        // are reported to JS as "miss_arguments".
        CNMtopRequest request = parseRequest(params);
        if (request == null) {
            JSONObject resultJson = new JSONObject();
            resultJson.put("success", false);
            resultJson.put("errorCode", "miss_arguments");
            callback.invoke(resultJson);
        } else {
            CNMtopNetwork network = new CNMtopNetwork();
            // The trailing false passed to send is the only difference from requestWithParams,
            // which passes true.
            network.send(mWXSDKInstance.getContext(), request, new ICNNetWorkResultListener<String>() {

                @Override
                public void onSuccess(String resultStr) {
                    if (!TextUtils.isEmpty(resultStr)) {
                        // A non-empty body is returned as the parsed object itself, so JS sees the
                        // server's own fields rather than a wrapper added here.
                        JSONObject result = JSON.parseObject(resultStr);
                        if (callback != null) {
                            callback.invoke(result);
                        }
                    } else {
                        JSONObject resultJson = new JSONObject();
                        resultJson.put("success", false);
                        resultJson.put("errorCode", "empty_result");
                        if (callback != null) {
                            callback.invoke(resultJson);
                        }
                    }
                }

                @Override
                public void onFail(String errorCode, String msg, String data) {
                    // Only the error code is forwarded; msg and data are dropped.
                    if (callback != null) {
                        JSONObject resultJson = new JSONObject();
                        resultJson.put("success", false);
                        resultJson.put("errorCode", errorCode);
                        callback.invoke(resultJson);
                    }
                }

            }, false);
        }

    }

    @JSMethod
    public void requestWithParams(String params, final JSCallback callback) {
        CNMtopRequest request = parseRequest(params);
        if (request == null) {
            JSONObject resultJson = new JSONObject();
            resultJson.put("success", false);
            resultJson.put("errorCode", "miss_arguments");
            callback.invoke(resultJson);
        } else {
            CNMtopNetwork network = new CNMtopNetwork();
            // Same flow as send, except that the trailing flag given to CNMtopNetwork.send is
            // true.
            network.send(mWXSDKInstance.getContext(), request, new ICNNetWorkResultListener<String>() {

                @Override
                public void onSuccess(String resultStr) {
                    if (!TextUtils.isEmpty(resultStr)) {
                        JSONObject result = JSON.parseObject(resultStr);
                        if (callback != null) {
                            callback.invoke(result);
                        }
                    } else {
                        JSONObject resultJson = new JSONObject();
                        resultJson.put("success", false);
                        resultJson.put("errorCode", "empty_result");
                        if (callback != null) {
                            callback.invoke(resultJson);
                        }
                    }
                }

                @Override
                public void onFail(String errorCode, String msg, String data) {
                    if (callback != null) {
                        JSONObject resultJson = new JSONObject();
                        resultJson.put("success", false);
                        resultJson.put("errorCode", errorCode);
                        callback.invoke(resultJson);
                    }
                }

            }, true);
        }
    }

    /**
     * Nothing is held between calls, since each request owns its own network object and listener,
     * so there is nothing to release.
     */
    @Override
    public void destroy() {

    }


    /**
     * Defaults: version "*", POST unless "post" is 0, ecode on unless "ecode" is 0, and wua only
     * when "isSec" is exactly 1. For example, {"api":"mtop.test","post":0} gives a GET of version
     * "*" with ecode on and wua off.
     */
    private CNMtopRequest parseRequest(String params) {
        if (TextUtils.isEmpty(params)) {
            return null;
        }
        try {
            org.json.JSONObject object = new org.json.JSONObject(params);
            // getString throws JSONException when "api" is absent, and the catch below turns that
            // into a null return.
            String apiName = object.getString("api");
            String apiVersion = object.optString("v", "*");
            boolean isPost = object.optInt("post", 1) != 0;
            boolean useEcode = object.optInt("ecode", 1) != 0;
            int isSec = object.optInt("isSec", 0);
            Map<String, String> dataParam = parseDataParams(object.optJSONObject("param"));
            Map<String, String> headers = parseExtHeaders(object.optJSONObject("extHeaders"));

            CNMtopRequest.Builder builder = new CNMtopRequest.Builder();
            builder.setApi(apiName)
                    .setVersion(apiVersion)
                    .setMethod(isPost ? MethodEnum.POST : MethodEnum.GET)
                    .setNeedEcode(useEcode)
                    .useWua(isSec == 1)
                    .setDataParam(dataParam)
                    .setHeaders(headers);
            return builder.build();
        } catch (JSONException e) {
            Log.e("xxx", e.toString());
            TBSdkLog.e(TAG, "parseParams error, param=" + params);
        }
        return null;
    }

    /**
     * Flattens the param object by calling toString on each value, so {"id":5,"tags":[1,2]}
     * becomes id→"5" and tags→"[1,2]". A JSONException partway through keeps the entries already
     * copied, and a null object yields an empty map rather than null.
     */
    private Map<String, String> parseDataParams(org.json.JSONObject params) {
        Map<String, String> dataParams = new HashMap<>();
        if (params != null) {
            try {
                Iterator<String> keyIterator = params.keys();
                while (keyIterator.hasNext()) {
                    String key = keyIterator.next();
                    Object object = params.get(key);
                    dataParams.put(key, object.toString());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return dataParams;
    }

    private Map<String, String> parseExtHeaders(org.json.JSONObject headers) {
        Map<String, String> headerParams = new HashMap<>();
        // Common headers go in first, so a per-call header with the same name replaces the common
        // value.
        if (MtopImpl.commonHeaders != null) {
            headerParams.putAll(MtopImpl.commonHeaders);
        }

        if (headers != null) {
            if (headers != null) {
                try {
                    Iterator<String> keyIterator = headers.keys();
                    while (keyIterator.hasNext()) {
                        String key = keyIterator.next();
                        String value = headers.getString(key);
                        // Entries with an empty name or value are skipped, so a per-call header
                        // cannot blank out a common one.
                        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                            headerParams.put(key, value);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        return headerParams;
    }
}
