package com.milavan.sdk.router.util;

import android.content.Context;

import com.alibaba.fastjson.JSON;

/**
 * The user agent sent with the route-table request.
 */
public class UserAgentModel extends com.milavan.sdk.user.api.login.UserAgentModel {

    public UserAgentModel(Context context) {
        super(context);
    }

    public String toJsonString() {
        return JSON.toJSONString(this);
    }
}
