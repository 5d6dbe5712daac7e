/*
 * Answers two questions separately: whether the app is a non-debuggable build, and whether Build
 * properties match known emulator values.
 */
package com.milavan.android.cnwhapp.base.utils;

import android.content.pm.ApplicationInfo;
import android.os.Build;

import com.milavan.middleware.common.config.Config;

/**
 * Tells whether the app runs on an emulator, which release builds refuse to work on.
 */
public class SimulatorUtil {

    /**
     * Only release (non-debuggable) builds check.
     */
    public static boolean needCheck() {
        if (Config.sContext == null) {
            // Before the shared context is set no check can be made, so it reports no check
            // needed.
            return false;
        }
        ApplicationInfo info = Config.sContext.getApplicationInfo();
        // A clear FLAG_DEBUGGABLE bit means a release build.
        return info != null && (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) == 0;
    }

    /**
     * The build properties an emulator image reports.
     */
    public static boolean isSimulator() {
        // Values are lower-cased so matches ignore case.
        String fingerprint = lower(Build.FINGERPRINT);
        String model = lower(Build.MODEL);
        String hardware = lower(Build.HARDWARE);
        String product = lower(Build.PRODUCT);
        // Any single match is enough, except brand and device, which must both start with generic.
        return fingerprint.startsWith("generic")
                || fingerprint.contains("emulator")
                || fingerprint.contains("vbox")
                || model.contains("google_sdk")
                || model.contains("emulator")
                || model.contains("android sdk built for")
                || lower(Build.MANUFACTURER).contains("genymotion")
                || hardware.equals("goldfish")
                || hardware.equals("ranchu")
                || hardware.contains("vbox86")
                || product.equals("sdk")
                || product.startsWith("sdk_")
                || product.equals("google_sdk")
                || (lower(Build.BRAND).startsWith("generic") && lower(Build.DEVICE).startsWith("generic"));
    }

    private static String lower(String value) {
        // Missing properties become empty strings, so no test meets null.
        return value == null ? "" : value.toLowerCase();
    }
}
