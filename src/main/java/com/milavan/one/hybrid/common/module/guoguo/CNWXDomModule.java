/*
 * Reports the on-screen bounds of a Weex page to JavaScript. It answers through WXSDKManager's
 * callback with the caller's callId rather than through a JSCallback. It runs on the UI thread
 * because it reads view geometry. Only the selector "viewport", matched case-insensitively, is
 * measured: it takes the visible rectangle of the root view's parent and converts each value from
 * device pixels to Weex web pixels.
 */
package com.milavan.one.hybrid.common.module.guoguo;

import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;

import com.taobao.weex.WXSDKManager;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.utils.WXViewUtils;

import java.util.HashMap;
import java.util.Map;

public class CNWXDomModule extends WXModule {

    @JSMethod(uiThread = true)
    public void getComponentRect(String cssSelector, String callId) {
        // An empty selector answers with result false and an "Illegal parameter" message, so the
        // caller is told before any lookup.
        if (TextUtils.isEmpty(cssSelector)) {
            Map<String, Object> result = new HashMap<>();
            result.put("result", false);
            result.put("errMsg", "Illegal parameter");
            WXSDKManager.getInstance().callback(mWXSDKInstance.getInstanceId(), callId, result);
            return;
        }
        if ("viewport".equalsIgnoreCase(cssSelector)) {
            if (mWXSDKInstance != null && mWXSDKInstance.getRootView() != null && mWXSDKInstance.getRootView().getParent() != null) {
                Map<String, Object> result = new HashMap<>();
                Map<String, String> size = new HashMap<>();
                Rect rect = new Rect();
                View parent = (View) mWXSDKInstance.getRootView().getParent();
                // getGlobalVisibleRect fills the rectangle with the visible part of the parent in
                // window coordinates. So top and left give where the page sits, not zero.
                parent.getGlobalVisibleRect(rect);
                // Every value, including height, top and bottom, is scaled with getWebPxByWidth,
                // so one width-based ratio applies to both axes. Each value is sent as a string.
                size.put("width", String.valueOf(WXViewUtils.getWebPxByWidth(rect.width())));
                size.put("height", String.valueOf(WXViewUtils.getWebPxByWidth(rect.height())));
                size.put("bottom", String.valueOf(WXViewUtils.getWebPxByWidth(rect.bottom)));
                size.put("left", String.valueOf(WXViewUtils.getWebPxByWidth(rect.left)));
                size.put("right", String.valueOf(WXViewUtils.getWebPxByWidth(rect.right)));
                size.put("top", String.valueOf(WXViewUtils.getWebPxByWidth(rect.top)));
                result.put("size", size);
                result.put("result", true);
                WXSDKManager.getInstance().callback(mWXSDKInstance.getInstanceId(), callId, result);
            } else {
                // Without a root view or its parent, the caller gets result false with an error
                // message instead of sizes.
                Map<String, Object> result = new HashMap<>();
                result.put("result", false);
                result.put("errMsg", "Component does not exist");
                WXSDKManager.getInstance().callback(mWXSDKInstance.getInstanceId(), callId, result);
            }
        }
    }
}
