package com.milavan.sdk.user.api;

import android.text.TextUtils;

import com.milavan.sdk.top.model.ApiParam;

import java.util.TreeMap;

/**
 * A TOP API called for the logged-in user: the login session goes with the parameters as
 * "session" when the provider set at start has one.
 */
public abstract class ApiBaseParam<T> extends ApiParam<T> {

    private static ICNTopUserInfoProvider sTopUserInfoProvider;

    public static void setTopUserInfoProvider(ICNTopUserInfoProvider provider) {
        sTopUserInfoProvider = provider;
    }

    public static ICNTopUserInfoProvider getTopUserInfoProvider() {
        return sTopUserInfoProvider;
    }

    @Override
    public TreeMap<String, String> toParams() {
        TreeMap<String, String> params = super.toParams();
        ICNTopUserInfoProvider provider = sTopUserInfoProvider;
        String session = provider == null ? null : provider.getSessionCode();
        if (!TextUtils.isEmpty(session)) {
            params.put("session", session);
        }
        return params;
    }
}
