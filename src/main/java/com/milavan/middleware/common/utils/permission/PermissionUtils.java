package com.milavan.middleware.common.utils.permission;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtils {

    /**
     * Runtime permissions are asked for from Android 6 on.
     */
    public static boolean isCanRequestPermission(Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * The permissions of the list not granted to the app (none before Android 6).
     */
    public static List<String> findDeniedPermissions(Context context, String... permissions) {
        List<String> denied = new ArrayList<String>();
        if (!isCanRequestPermission(context) || permissions == null) {
            return denied;
        }
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        return denied;
    }
}
