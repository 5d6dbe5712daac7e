// Stands in for AliWeex's user-module adapter (login, logout and user info for the "user" module).
package com.alibaba.aliweex.adapter;

import android.content.Context;

import com.taobao.weex.bridge.JSCallback;

public interface IUserModuleAdapter {
    void login(Context context, JSCallback callback);

    void logout(Context context, JSCallback callback);

    void getUserInfo(Context context, JSCallback callback);
}
