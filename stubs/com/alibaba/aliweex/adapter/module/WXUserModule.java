// Stands in for AliWeex's "user" module: login, logout and user info go to the user-module
// adapter given to AliWeex; without one, the callback gets a failure.
package com.alibaba.aliweex.adapter.module;

import com.alibaba.aliweex.AliWeex;
import com.alibaba.aliweex.adapter.IUserModuleAdapter;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import java.util.HashMap;
import java.util.Map;

public class WXUserModule extends WXModule {

    @JSMethod
    public void login(JSCallback callback) {
        IUserModuleAdapter adapter = AliWeex.getInstance().getUserModuleAdapter();
        if (adapter != null) {
            adapter.login(mWXSDKInstance.getContext(), callback);
        } else {
            fail(callback);
        }
    }

    @JSMethod
    public void logout(JSCallback callback) {
        IUserModuleAdapter adapter = AliWeex.getInstance().getUserModuleAdapter();
        if (adapter != null) {
            adapter.logout(mWXSDKInstance.getContext(), callback);
        } else {
            fail(callback);
        }
    }

    @JSMethod
    public void getUserInfo(JSCallback callback) {
        IUserModuleAdapter adapter = AliWeex.getInstance().getUserModuleAdapter();
        if (adapter != null) {
            adapter.getUserInfo(mWXSDKInstance.getContext(), callback);
        } else {
            fail(callback);
        }
    }

    private static void fail(JSCallback callback) {
        if (callback != null) {
            Map<String, Object> result = new HashMap<>();
            result.put("status", "failed");
            callback.invoke(result);
        }
    }
}
