/*
 * Intercepts a route that needs a permission. It records a click for the route key and copies the
 * key's query parameters into a Bundle. It then opens the permission fragment on the current
 * activity with that Bundle and the Permission given to the constructor.
 */
package com.milavan.android.zpb.router;

import android.net.Uri;
import android.os.Bundle;

import com.milavan.android.cnwhapp.base.router.RouterManager;
import com.milavan.android.zpb.ZPBConfigService;
import com.milavan.middleware.common.permission.Permission;
import com.milavan.ntms.app.main.ZpbGlobalManager;
import com.milavan.sdk.router.RouterInterceptorCall;
import com.milavan.sdk.router.RouterRequestIntercepter;
import com.milavan.sdk.service.ServiceContainer;
import com.milavan.wireless.sdk.tracker.Tracker;
import com.milavan.wireless.sdk.tracker.node.NodeClick;

/**
 * 用于新框架，对需要权限的路由进行拦截
 */

public class PermissionInterceptorCall implements RouterInterceptorCall {

    /**
     * The permission passed to showPermissionFragment for every route this interceptor handles.
     */
    private Permission mPermission;

    public PermissionInterceptorCall(Permission permission) {
        mPermission = permission;
    }

    @Override
    public boolean onRouteKey(RouterRequestIntercepter intercepter, String routerKey) {
        Tracker.getInstance().click(new NodeClick(routerKey));
        // The service is only checked for presence. With no "ConfigService" registered, no
        // fragment is shown, but the route is still consumed.
        ZPBConfigService configService = (ZPBConfigService) ServiceContainer.getInstance().getService("ConfigService");
        Bundle bundle = null;
        // If Uri.parse throws, the bundle stays null. If a later step throws, the bundle keeps the
        // pairs copied before the failure.
        try {
            Uri uri = Uri.parse(routerKey);
            bundle = new Bundle();
            for (String key : uri.getQueryParameterNames()) {
                bundle.putString(key, uri.getQueryParameter(key));
            }
        } catch (Exception e) {
        }
        if (configService != null) {
            RouterManager.showPermissionFragment(ZpbGlobalManager.getInstance().getCurrentActivity(), mPermission, true, bundle);
        }
        // Returning true means the interceptor handled the route even when nothing was shown.
        return true;
    }
}
