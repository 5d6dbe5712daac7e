/*
 * Builds a flat key/value description of the device and app and returns it to JS in one WVResult.
 * deviceData fills the result from Build fields, the mtop utdid, the build environment and two
 * package-manager lookups, then reports success; an exception at any step becomes a bare error.
 */
package com.milavan.middleware.common.hybrid.h5.service;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;

import com.milavan.android.log.CNLog;
import com.milavan.middleware.common.config.Config;
import com.milavan.middleware.mtop.AppMtopManager;

public class DeviceService {
    public static void deviceData(Context context, WVCallBackContext callback) {
        try {
            WVResult result = new WVResult();

            result.addData("model", String.valueOf(Build.MODEL));
            result.addData("platform", "android");
            result.addData("sysVer", Build.VERSION.RELEASE);
            result.addData("utdid", AppMtopManager.getUtdid());
            // A fixed value; the real device orientation is not read.
            result.addData("UIOrient", "UIDeviceOrientationPortrait");
            result.addData("env", String.valueOf(Config.getBuildEnv()));
            // Name and version come back null when the context or its package data is missing, and
            // that null is added as is.
            result.addData("appName", getAppName(context));
            result.addData("appVer", getAppVersion(context));

            callback.success(result);
        } catch (Exception e) {
            callback.error();
        }
    }

    private static String getAppName(Context context) {
        if (context == null || context.getApplicationInfo() == null) {
            return null;
        }

        // loadLabel yields the application label as a CharSequence; String.valueOf turns it into
        // text.
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }

    private static String getAppVersion(Context context) {
        if (context == null || context.getPackageManager() == null) {
            return null;
        }

        PackageManager packageManager = context.getPackageManager();

        String appVersionName = null;
        try {
            // Flags 0 requests only the basic PackageInfo, which already holds versionName; a
            // lookup failure is logged and null is returned.
            appVersionName = packageManager.getPackageInfo(context.getPackageName(),
                    0).versionName;

        } catch (Exception e) {
            CNLog.e("", e);
        }

        return appVersionName;
    }
}
