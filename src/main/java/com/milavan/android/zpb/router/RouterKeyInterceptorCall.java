/*
 * Redirects an intercepted route to the route key stored at construction. It records a click for
 * the intercepted key, copies each query parameter of that key into the new route as a string, and
 * starts that route.
 */
package com.milavan.android.zpb.router;

import android.net.Uri;

import com.milavan.sdk.router.RouterInterceptorCall;
import com.milavan.sdk.router.RouterRequestIntercepter;
import com.milavan.wireless.sdk.router.Router;
import com.milavan.wireless.sdk.router.builder.IBuilder;
import com.milavan.wireless.sdk.tracker.Tracker;
import com.milavan.wireless.sdk.tracker.node.NodeClick;

/**
 * 用于新框架，对原路由进行的拦截 兼容使用新路由处理
 */

public class RouterKeyInterceptorCall implements RouterInterceptorCall {

    private String mRouterKey;

    public RouterKeyInterceptorCall(String key) {
        mRouterKey = key;
    }

    @Override
    public boolean onRouteKey(RouterRequestIntercepter intercepter, String routerKey) {
        Tracker.getInstance().click(new NodeClick(routerKey));
        IBuilder builder = Router.getInstance().build(mRouterKey);
        try {
            Uri uri = Uri.parse(routerKey);
            for (String key : uri.getQueryParameterNames()) {
                // Values are passed as getQueryParameter returns them, so "?a=x%20y" arrives as a
                // = "x y".
                builder.paramString(key, uri.getQueryParameter(key));
            }
        } catch (Exception e) {
        }
        builder.route();
        return true;
    }
}
