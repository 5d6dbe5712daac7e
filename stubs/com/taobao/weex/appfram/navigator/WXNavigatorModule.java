// Stands in for the Weex SDK's navigator module: push/pop go to the navigation hook when one is
// set; otherwise push answers failure (no page loader here) and pop closes the activity.
package com.taobao.weex.appfram.navigator;

import android.app.Activity;

import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

public class WXNavigatorModule extends WXModule {

    public static final String MSG_SUCCESS = "WX_SUCCESS";
    public static final String MSG_FAILED = "WX_FAILED";

    @JSMethod(uiThread = true)
    public void push(String param, JSCallback callback) {
        IActivityNavBarSetter setter = WXSDKEngine.getActivityNavBarSetter();
        boolean done = setter != null && setter.push(param);
        if (callback != null) {
            callback.invoke(done ? MSG_SUCCESS : MSG_FAILED);
        }
    }

    @JSMethod(uiThread = true)
    public void pop(String param, JSCallback callback) {
        IActivityNavBarSetter setter = WXSDKEngine.getActivityNavBarSetter();
        if (setter == null || !setter.pop(param)) {
            if (mWXSDKInstance != null && mWXSDKInstance.getContext() instanceof Activity) {
                ((Activity) mWXSDKInstance.getContext()).finish();
            }
        }
        if (callback != null) {
            callback.invoke(MSG_SUCCESS);
        }
    }
}
