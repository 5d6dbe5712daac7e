/*
 * Opens the screen described by a NavigatorInfo from either a Fragment or an Activity. Type 1
 * routes by path string. Type 2 starts info.getViewClass() with getParam() as extras, and type 3
 * does the same for a result with getRequestCode(). Any other type returns false without
 * navigating. Path routing sends weex URLs to Phoenix, web URLs to the Windvane page through
 * HybridHelper, and all other paths to ARouter.
 */
package com.milavan.ntms.app.zpb.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.milavan.middleware.common.hybrid.common.HybridHelper;
import com.milavan.ntms.app.zpb.mvvm.model.NavigatorInfo;
import com.milavan.phoenix.Phoenix;

public class NavigatorUtils {
    /**
     * The fragment's context builds the intent, but startActivityForResult goes through the
     * fragment, so the result is delivered to that fragment.
     */
    public static boolean navigator(Fragment fragment, @NonNull NavigatorInfo info) {
        Intent intent;
        switch (info.getNavigatorType()) {
            case 1:
                routerPage(info, fragment.getContext());
                break;
            case 2:
                intent = new Intent(fragment.getContext(), info.getViewClass());
                if (info.getParam() != null) {
                    intent.putExtras(info.getParam());
                }
                fragment.startActivity(intent);
                break;
            case 3:
                intent = new Intent(fragment.getContext(), info.getViewClass());
                if (info.getParam() != null) {
                    intent.putExtras(info.getParam());
                }
                fragment.startActivityForResult(intent, info.getRequestCode());
                break;
            default:
                return false;
        }
        // true means a known type was handled, even when type 1 had an empty path and nothing
        // opened.
        return true;
    }

    public static boolean navigator(Activity activity, @NonNull NavigatorInfo info) {
        Intent intent;
        switch (info.getNavigatorType()) {
            case 1:
                routerPage(info, activity);
                break;
            case 2:
                intent = new Intent(activity, info.getViewClass());
                if (info.getParam() != null) {
                    intent.putExtras(info.getParam());
                }
                activity.startActivity(intent);
                break;
            case 3:
                intent = new Intent(activity, info.getViewClass());
                if (info.getParam() != null) {
                    intent.putExtras(info.getParam());
                }
                activity.startActivityForResult(intent, info.getRequestCode());
                break;
            default:
                return false;
        }
        return true;
    }

    private static void routerPage(NavigatorInfo info, Context context) {
        String path = info.getPath();
        // Weex is tested before web, so a URI both helpers accept takes the weex route. The whole
        // path is percent-encoded into the url query parameter so its own query characters
        // survive.
        if (!TextUtils.isEmpty(path)) {
            Uri uri = Uri.parse(path);
            if (HybridHelper.isWeexUrl(uri)) {
                String newUrl = "cp://weex?url=" + Uri.encode(path);
                Phoenix.navigation(context, newUrl).start();
            } else if (HybridHelper.isWebUrl(uri)) {
                HybridHelper.openWindvaneActivityByUrl(context, path);
            } else {
                // getParam() becomes ARouter's extras for the target page.
                ARouter.getInstance()
                    .build(path)
                    .with(info.getParam())
                    .navigation(context);
            }
        }
    }
}
