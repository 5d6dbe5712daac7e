/*
 * Decides whether a routing Uri is intercepted by asking two optional static filters in a fixed
 * order: the app filter first, then the AppMain filter. Both are installed through the setters
 * beforehand, and a filter that was never set counts as a miss.
 */
package com.milavan.wireless.sdk.router.extra.filter;

import android.net.Uri;

import com.milavan.wireless.sdk.router.extra.SchemeUrlUtil;
import com.milavan.wireless.sdk.router.util.LogUtil;

/**
 * <p>
 * FilterManager.
 * 路由拦截
 * <p>
 */
public class FilterManager {
    private static final String TAG = "FilterManager_";

    /**
     * 是否忽略AppMain拦截器, eg: ignore_filter_app_main=true
     */
    public static final String KEY_IGNORE_FILTER_APP_MAIN = "ignore_filter_app_main";

    /**
     * 当次路由的目标Scheme地址
     */
    public static final String KEY_TARGET_ROUTER_URI = "target_router_uri";

    /**
     * Public: APP拦截器
     */
    private static IUriFilter sUriFilter;

    /**
     * Public: AppMain拦截器
     */
    private static IAppMainFilter sAppMainFilter;

    /**
     * Public: 设置拦截器
     */
    public static void setUriFilter(IUriFilter uriFilter) {
        sUriFilter = uriFilter;
    }

    /**
     * Public: 设置AppMain拦截器
     */
    public static void setAppMainFilter(IAppMainFilter appMainFilter) {
        FilterManager.sAppMainFilter = appMainFilter;
    }

    /**
     * Returns true when a filter claims the uri and false to let routing go on. A hit on the app
     * filter returns before the AppMain filter is asked at all.
     */
    public static boolean doFilter(Uri uri) {
        boolean uriFilterHit = sUriFilter != null && sUriFilter.filter(uri);

        if (uriFilterHit) {// 1. 用户拦截器
            LogUtil.log(TAG + "doFilter [UriFilter拦截命中] (uri) = " + uri);
            return true;
        }

        boolean appMainFilterHit = sAppMainFilter != null && sAppMainFilter.filter(uri);
        // A missing query parameter defaults to "false", and parseBoolean accepts only "true"
        // ignoring case, so ignore_filter_app_main=1 does not suppress the AppMain filter.
        boolean ignoreFilterAppMain = Boolean.parseBoolean(SchemeUrlUtil.getQueryParam(uri, KEY_IGNORE_FILTER_APP_MAIN, "false"));

        if (appMainFilterHit && !ignoreFilterAppMain) {// 2. AppMain特殊拦截器
            LogUtil.log(TAG + "doFilter [AppMainFilter拦截命中] (uri) = " + uri);
            // initAppMain runs only on an AppMain hit that the query flag does not suppress, and
            // it runs before the interception is reported.
            sAppMainFilter.initAppMain(uri);
            return true;
        }

        return false;
    }

}
