package com.milavan.auth.api.base;

import android.text.TextUtils;

import com.milavan.auth.CNAuthSdkManager;
import com.milavan.sdk.top.model.ApiParam;
import com.milavan.sdk.top.model.TopDataWrap;

import java.util.TreeMap;

import workflow.action.StartAction;

/**
 * A TOP request of the auth module: sent through CNAuthSdkManager's engine, with the session set
 * there as the "session" parameter.
 */
public abstract class BaseRequest<T> extends ApiParam<T> {

    @Override
    public TreeMap<String, String> toParams() {
        TreeMap<String, String> params = super.toParams();
        Session session = CNAuthSdkManager.instance().getSession();
        if (session != null && !TextUtils.isEmpty(session.getSessionId())) {
            params.put("session", session.getSessionId());
        }
        return params;
    }

    public StartAction<TopDataWrap<T>> startAction() {
        return CNAuthSdkManager.instance().getHttpEngine().createDataAction(this);
    }
}
