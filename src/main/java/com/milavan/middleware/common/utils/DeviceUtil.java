/*
 * Reads the device's maker, brand, model and hardware from Build, each trimmed with null turned
 * into an empty string, plus the OS release as given.
 */
package com.milavan.middleware.common.utils;

import android.os.Build;

public class DeviceUtil {

    public static DeviceInfo getDeviceInfo() {
        return new DeviceInfo(trim(Build.MANUFACTURER), trim(Build.BRAND), trim(Build.MODEL),
                trim(Build.HARDWARE), Build.VERSION.RELEASE);
    }

    private static String trim(String value) {
        return value == null ? "" : value.trim();
    }
}
