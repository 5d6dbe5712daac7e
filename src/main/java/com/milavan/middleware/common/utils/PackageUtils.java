/*
 * Reads the running app's label, version name and version code from the PackageManager, falling
 * back to empty or default values when the package lookup fails. getAppVersionInfo takes its
 * context from XCommonManager, so that context must be set before it is called; the other methods
 * use the caller's context.
 */
package com.milavan.middleware.common.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.milavan.middleware.common.XCommonManager;

/**
 * The app's name and version from the package manager.
 */
public class PackageUtils {

    /**
     * Plain holder filled by getAppVersionInfo; the version fields stay null and 0 when the lookup
     * fails.
     */
    public static class AppVersionInfo {
        public String appType;
        public String appVersion;
        public int appVersionCode;
    }

    /**
     * Looks up the app's own package with no extra flags; null when the package manager cannot
     * find it.
     */
    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getAppVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        // An empty string stands for a failed lookup.
        return info == null ? "" : info.versionName;
    }

    public static String getAppName(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        return String.valueOf(context.getPackageManager().getApplicationLabel(info));
    }

    /**
     * Of the running app: its package as the type, version name and code.
     */
    public static AppVersionInfo getAppVersionInfo() {
        Context context = XCommonManager.getContext();
        AppVersionInfo versionInfo = new AppVersionInfo();
        // The package name is stored as appType even when the version lookup fails.
        versionInfo.appType = context.getPackageName();
        PackageInfo info = getPackageInfo(context);
        if (info != null) {
            versionInfo.appVersion = info.versionName;
            versionInfo.appVersionCode = info.versionCode;
        }
        return versionInfo;
    }
}
