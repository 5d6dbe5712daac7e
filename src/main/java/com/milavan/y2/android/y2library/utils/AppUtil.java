/*
 * Static helpers that read the installed app's package and application info, plus a fixed app id
 * string.
 */
package com.milavan.y2.android.y2library.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Facts about the installed app: the id it reports to the crash reporter, its version and whether
 * it is a debuggable build.
 */
public class AppUtil {

    private static final String APP_ID = "y2@android";

    public static String getAppId() {
        return APP_ID;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        // Falls back to an empty name when the app's own package info cannot be read.
        return info == null ? "" : info.versionName;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        // Same lookup as the version name, with 0 as the fallback.
        return info == null ? 0 : info.versionCode;
    }

    public static boolean isDebugMode(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        // True only when the FLAG_DEBUGGABLE bit is set in the application info; a null info gives
        // false.
        return info != null && (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            // Flag 0 asks for the basic package info only, looked up under the app's own package
            // name.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
