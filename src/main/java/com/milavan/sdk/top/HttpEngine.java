/*
 * Each call takes the ApiParam's reflected parameters, adds the gateway fields, optionally signs
 * them, and sends them synchronously on the calling thread as a URL-encoded form with the config's
 * default method. It then parses the string body. createDataAction only defers send into a
 * StartAction for the workflow library. The signer is optional state set after construction, so
 * calls made before setTopSign go out without a sign parameter.
 */
package com.milavan.sdk.top;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.litesuits.http.HttpConfig;
import com.litesuits.http.LiteHttp;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.request.StringRequest;
import com.litesuits.http.request.content.UrlEncodedFormBody;
import com.milavan.sdk.top.model.ApiParam;
import com.milavan.sdk.top.model.TopDataWrap;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.TreeMap;

import workflow.action.StartAction;

/**
 * Client of the TOP gateway for one app key. A call sends the API's parameters with the gateway's
 * common ones (method, app_key, timestamp, format, v), signed by the ITopSign, to the base URL,
 * and reads the answer: an error_response becomes a TopException, otherwise the "result" of the
 * first "*_response" object (or that object itself when it has no "result") becomes the
 * TopDataWrap whose data has the request's data type.
 */
public class HttpEngine {

    private final Context context;
    private final String appKey;
    private final LiteHttp liteHttp;
    /**
     * Null until setTopSign; send then omits "sign".
     */
    private ITopSign topSign;

    public HttpEngine(Context context, String appKey) {
        this.context = context;
        this.appKey = appKey;
        this.liteHttp = LiteHttp.build(context).create();
    }

    /**
     * Returns the live LiteHttp config; send reads its base URL and default method on every call,
     * so changes made through it apply to later requests.
     */
    public HttpConfig httpConfig() {
        return liteHttp.getConfig();
    }

    public void setTopSign(ITopSign topSign) {
        this.topSign = topSign;
    }

    /**
     * Nothing is sent until the returned action's start runs, which calls send with the same
     * ApiParam.
     */
    public <T> StartAction<TopDataWrap<T>> createDataAction(final ApiParam<T> api) {
        return new StartAction<TopDataWrap<T>>() {
            @Override
            public TopDataWrap<T> start() throws Exception {
                return send(api);
            }
        };
    }

    public <T> TopDataWrap<T> send(ApiParam<T> api) throws HttpException, TopException {
        // toParams builds a new map per call; the gateway fields put below overwrite any request
        // field with the same name.
        TreeMap<String, String> params = api.toParams();
        params.put("method", api.getApiName());
        params.put("app_key", appKey == null ? "" : appKey);
        // A fresh formatter per call because SimpleDateFormat is not thread-safe; the time is
        // written in GMT+8 whatever the device zone, so 02:00 UTC is sent as 10:00:00.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        params.put("timestamp", format.format(new Date()));
        params.put("format", "json");
        params.put("v", "2.0");
        if (topSign != null) {
            // The signer gets a copy, already in ascending key order and without "sign", so it
            // cannot change what is sent; a null result leaves the request unsigned.
            String sign = topSign.sign(new TreeMap<String, String>(params));
            if (sign != null) {
                params.put("sign", sign);
            }
        }
        HttpConfig config = liteHttp.getConfig();
        StringRequest request = new StringRequest(config.getBaseUrl())
                .setMethod(config.getDefaultHttpMethod())
                .setHttpBody(new UrlEncodedFormBody(params));
        // executeOrThrow raises HttpException on a transport failure, so parse runs only on a
        // returned body.
        return parse(liteHttp.executeOrThrow(request), api);
    }

    private <T> TopDataWrap<T> parse(String body, ApiParam<T> api) throws TopException, HttpException {
        if (TextUtils.isEmpty(body)) {
            throw new HttpException("empty answer for " + api.getApiName());
        }
        JSONObject json;
        try {
            json = JSON.parseObject(body);
        } catch (Exception e) {
            throw new HttpException("unreadable answer for " + api.getApiName(), e);
        }
        // An error object takes precedence even when a *_response object is also present.
        JSONObject error = json.getJSONObject("error_response");
        if (error != null) {
            throw new TopException(error.toJavaObject(TopException.TopError.class));
        }
        JSONObject response = null;
        // Takes the first key ending in "_response" in the parsed object's iteration order.
        for (String key : json.keySet()) {
            if (key.endsWith("_response")) {
                response = json.getJSONObject(key);
                break;
            }
        }
        if (response == null) {
            throw new HttpException("no response object for " + api.getApiName());
        }
        // A "result" key whose value is null makes result null, which yields an empty wrap with
        // success false and no data.
        JSONObject result = response.containsKey("result") ? response.getJSONObject("result") : response;
        TopDataWrap<T> wrap = new TopDataWrap<T>();
        if (result == null) {
            return wrap;
        }
        // getBooleanValue reads a missing success as false.
        wrap.success = result.getBooleanValue("success");
        wrap.status_code = result.getString("status_code");
        wrap.status_message = result.getString("status_message");
        Object data = result.get("data");
        if (data != null) {
            // Data is round-tripped through JSON text so fastjson can bind it to the type from
            // getDataType, e.g. RouterResponse for a RouterRequest.
            wrap.data = JSON.parseObject(JSON.toJSONString(data), api.getDataType());
        }
        return wrap;
    }
}
