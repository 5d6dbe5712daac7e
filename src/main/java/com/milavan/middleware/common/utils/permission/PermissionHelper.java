package com.milavan.middleware.common.utils.permission;

import android.Manifest;
import android.content.Context;

/**
 * The runtime permissions the app needs: location for sign and track, camera for scanning,
 * storage for photos, phone state and microphone for voice input.
 */
public class PermissionHelper {

    public static final String[] PERMISSION_LOCATIONS = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };

    private static final String[] PERMISSION_ALL = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.RECORD_AUDIO
    };

    public static String[] getAllPermissons() {
        return PERMISSION_ALL.clone();
    }

    /**
     * true when none of the app's permissions is denied (always before Android 6).
     */
    public static boolean isHaveAllPermissions(Context context) {
        return PermissionUtils.findDeniedPermissions(context, PERMISSION_ALL).isEmpty();
    }
}
