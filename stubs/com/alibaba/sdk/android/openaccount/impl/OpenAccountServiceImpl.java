// Stand-in for the OpenAccount SDK (com.alibaba.sdk.android.openaccount), which no registry serves.
package com.alibaba.sdk.android.openaccount.impl;

import android.content.Context;

import com.alibaba.sdk.android.openaccount.OpenAccountService;
import com.alibaba.sdk.android.openaccount.callback.LoginCallback;
import com.alibaba.sdk.android.openaccount.callback.SSOResultCallback;
import com.alibaba.sdk.android.openaccount.mtop.OpenAccountRequests;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

import mtopsdk.mtop.domain.MtopResponse;

public class OpenAccountServiceImpl implements OpenAccountService {
    private static final Map<String, String> EXT_PARAMS = new LinkedHashMap<>();

    @Override
    public void addExtParam(String key, String value) {
        synchronized (EXT_PARAMS) {
            EXT_PARAMS.put(key, value);
        }
    }

    /** The extra parameters as the JSON text that the sign-in requests carry. */
    public static String extParamsJson() {
        synchronized (EXT_PARAMS) {
            return new JSONObject(EXT_PARAMS).toString();
        }
    }

    @Override
    public void tokenLogin(Context context, String token, LoginCallback callback) {
        OpenAccountRequests.TokenLoginData data = new OpenAccountRequests.TokenLoginData();
        data.token = token;
        OpenAccountRequests.sendForSession(context, data, 0, callback);
    }

    @Override
    public void ssoTao(Context context, Long taobaoUserId, final SSOResultCallback callback) {
        OpenAccountRequests.SsoTaoData data = new OpenAccountRequests.SsoTaoData();
        data.taobaoUserId = taobaoUserId;
        OpenAccountRequests.send(context, data, new OpenAccountRequests.Listener() {
            @Override
            public void onAnswer(MtopResponse response) {
                if (callback == null) {
                    return;
                }
                if (response != null && response.isApiSuccess()) {
                    callback.onSuccess();
                } else if (response == null) {
                    callback.onFailure(OpenAccountRequests.CODE_NO_SESSION, "no answer");
                } else {
                    callback.onFailure(response.getResponseCode(), response.getRetMsg());
                }
            }
        });
    }
}
