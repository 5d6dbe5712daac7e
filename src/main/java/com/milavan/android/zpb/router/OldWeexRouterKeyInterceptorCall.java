package com.milavan.android.zpb.router;

import android.content.Context;
import android.net.Uri;

import com.milavan.middleware.common.hybrid.weex.WeexPageManager;
import com.milavan.sdk.router.RouterInterceptorCall;
import com.milavan.sdk.router.RouterRequestIntercepter;
import com.milavan.wireless.sdk.tracker.Tracker;
import com.milavan.wireless.sdk.tracker.node.NodeClick;

/**
 * 用于新框架，对原路由进行的拦截 * 当前处理的是旧weex处理
 */

public class OldWeexRouterKeyInterceptorCall implements RouterInterceptorCall {

    private Context mContext;
    private String mRouterKey;

    /**
     * mRouterKey selects which weex page opens. The routerKey given to onRouteKey only supplies
     * query parameters.
     */
    public OldWeexRouterKeyInterceptorCall(Context application, String key) {
        mContext = application;
        mRouterKey = key;
    }

    @Override
    public boolean onRouteKey(RouterRequestIntercepter intercepter, String routerKey) {
        Tracker.getInstance().click(new NodeClick(routerKey));
        StringBuilder weexUrl = new StringBuilder(WeexPageManager.instance().getWxPageUrl(mRouterKey));
        // The '?' is added even when there are no parameters, and every pair ends in '&'. For
        // example, a=1 and b=2 give url?a=1&b=2&. Values returned decoded by getQueryParameter are
        // encoded again before they are appended.
        weexUrl.append("?");
        // If reading the parameters throws, the page still opens with whatever pairs were appended
        // before the failure.
        try {
            Uri uri = Uri.parse(routerKey);
            for (String key : uri.getQueryParameterNames()) {
                weexUrl.append(String.format("%s=%s&", key, Uri.encode(uri.getQueryParameter(key))));
            }
        } catch (Exception e) {

        }
        WeexPageManager.instance().openWeexActivityByUrl(mContext, weexUrl.toString());
        return true;
    }
}
