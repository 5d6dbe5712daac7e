/*
 * Carries one TOP-style HTTP call, its request parameters, status code and raw body, and parses
 * the body lazily into a TopResponse. getResponse parses a String body once and caches it. A body
 * holding "error_response" becomes a failed TopResponse with that object's code and msg. Otherwise
 * the whole body is mapped when the request parameter simplify is "true", or else the object under
 * a key derived from getMethod. getMethod falls back to the "method" request parameter.
 */
package com.milavan.octopussdk.event.top;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.milavan.octopussdk.observer.IMessage;
import com.milavan.octopussdk.util.CollectionUtils;

import java.util.Map;

public class TopMessage implements IMessage {
    private String url;
    private Map<String, String> requestParams;
    private String method;

    private int httpCode;
    private String httpMessage;
    private Object response;

    private TopResponse topResponse;

    public void setUrl(String url) {
        this.url = url;
    }

    public void setRequestParams(Map<String, String> requestParams) {
        this.requestParams = requestParams;
    }

    public void setHttpCode(int httpCode) {
        this.httpCode = httpCode;
    }

    public void setHttpMessage(String httpMessage) {
        this.httpMessage = httpMessage;
    }

    public void setResponse(Object response) {
        this.response = response;
    }

    /**
     * 返回method
     *
     * @return
     */
    public String getMethod() {
        // The method is read from the request parameters only while unset, then cached; it stays
        // null if no "method" parameter exists.
        if (TextUtils.isEmpty(method)) {
            if (!CollectionUtils.isEmpty(requestParams)) {
                if (requestParams.containsKey("method")) {
                    method = requestParams.get("method");
                }
            }
        }
        return method;
    }

    /**
     * 返回httpMessage
     *
     * @return
     */
    public String getHttpMessage() {
        return this.httpMessage;
    }

    /**
     * 返回http response code 是否小于400
     *
     * @return
     */
    public boolean isHttpOk() {
        // Any code below 400 counts as OK, including 0 when setHttpCode was never called.
        return (httpCode < 400 ? true : false);
    }

    /**
     * 返回response
     *
     * @return
     */
    public TopResponse getResponse() {
        // Once parsed, the cached result is returned even if setResponse later changes the raw
        // body.
        if (topResponse == null) {
            //先判断是否含有返回的数据
            if (response != null) {
                try {
                    if (response instanceof String) {
                        String str = (String) response;
                        if(!TextUtils.isEmpty(str)){
                            JSONObject jsonObject = JSON.parseObject(str);
                            // On an error body only is_success, status_code and status_message are
                            // set; request_id and data stay empty.
                            if (jsonObject.containsKey("error_response")) {
                                JSONObject error_response = jsonObject.getJSONObject("error_response");
                                topResponse = new TopResponse();
                                topResponse.is_success = false;
                                topResponse.status_code = error_response.getString("code");
                                topResponse.status_message = error_response.getString("msg");
                            } else {
                                boolean simplify = false;
                                //从请求参数中判断是否为简洁模式
                                if (!CollectionUtils.isEmpty(requestParams)) {
                                    if (requestParams.containsKey("simplify")) {
                                        String simplifyStr = requestParams.get("simplify");
                                        if (!TextUtils.isEmpty(simplifyStr)) {
                                            // Only the exact string "true" turns on simplify mode.
                                            simplify = simplifyStr.equals("true") ? true : false;
                                        }
                                    }
                                }
                                if (simplify) {//解析返回的简洁模式的数据
                                    topResponse = JSON.parseObject(str, TopResponse.class);
                                } else {
                                    // Example: method "a.b.c" gives the key "a_b_c_response". A
                                    // null method throws here, which the catch below absorbs, so
                                    // getResponse returns null.
                                    String resKey = getMethod().replace(".", "_").concat("_response");
                                    topResponse = jsonObject.getObject(resKey, TopResponse.class);
                                }
                            }
                        }
                    } else {
                        // Non-String bodies are not parsed, so topResponse stays null and each
                        // call tries again.
                        System.out.println("========Object");
                    }
                } catch (Exception e) {
                    // Any parse failure leaves topResponse null, so this call returns null and the
                    // next call parses again.
                    e.printStackTrace();
                }
            }
        }
        return topResponse;
    }
}
