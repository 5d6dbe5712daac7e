package com.milavan.sdk.msg.utils;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.milavan.sdk.common.util.H5Util;
import com.milavan.sdk.router.Router;

/**
 * Opens the link of a message: a web URL in the web container, anything else (a route URL or
 * router key) through the router.
 */
public class MessageRouteUtils {

    public static boolean openUrl(Activity activity, String url) {
        if (activity == null || TextUtils.isEmpty(url)) {
            return false;
        }
        String scheme = Uri.parse(url).getScheme();
        if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            return H5Util.startPage(url);
        }
        return Router.goTo(activity, url);
    }
}
