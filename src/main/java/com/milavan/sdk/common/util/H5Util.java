package com.milavan.sdk.common.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.milavan.bgx.bgxcommon.AppConfig;
import com.milavan.middleware.common.hybrid.common.HybridHelper;
import com.milavan.middleware.common.hybrid.h5.TMSWindvaneActivity;

/**
 * Opens a page by its URL, as NavigatorUtils.routerPage splits them: a web page that
 * HybridHelper.isWeexUrl does not take for Weex in the H5 container (TMSWindvaneActivity), any
 * other URL in the Activity of this app that answers an ACTION_VIEW Intent for it (the Weex
 * container for http URLs). The URL also goes as the "url" extra that both containers read. The
 * "__webview_options__" set by showTitleBar go with the next page opened, as the extra of that
 * name.
 */
public class H5Util {

    private static final String TAG = "H5Util";
    public static final String EXTRA_WEBVIEW_OPTIONS = "__webview_options__";

    private static Context sContext;
    private static String sNextTitleBarOptions;

    public static void init(AppConfig config) {
        if (config == null) {
            return;
        }
        Context context = config.context != null ? config.context : config.application;
        if (context != null) {
            sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    /**
     * The title-bar options ("__webview_options__" of the route) for the next page; null for the
     * container's default.
     */
    public static synchronized void showTitleBar(String options) {
        sNextTitleBarOptions = options;
    }

    /**
     * Opens the page; false when there is no URL, no context (init not run) or no web container.
     */
    public static boolean startPage(String url) {
        Context context = sContext != null ? sContext : ContextUtil.getContext();
        if (TextUtils.isEmpty(url) || context == null) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.setPackage(context.getPackageName());
        intent.putExtra("url", url);
        String options;
        synchronized (H5Util.class) {
            options = sNextTitleBarOptions;
            sNextTitleBarOptions = null;
        }
        if (options != null) {
            intent.putExtra(EXTRA_WEBVIEW_OPTIONS, options);
        }
        Uri page = intent.getData();
        ComponentName component = HybridHelper.isWebUrl(page) && !HybridHelper.isWeexUrl(page)
                ? new ComponentName(context, TMSWindvaneActivity.class) : intent.resolveActivity(context.getPackageManager());
        if (component == null) {
            Log.w(TAG, "no web container for " + url);
            return false;
        }
        intent.setComponent(component);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        return true;
    }
}
