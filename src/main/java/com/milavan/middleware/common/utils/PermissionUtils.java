/*
 * Wraps Android runtime-permission checks: whether the device API level or the app's target SDK is
 * 23 (Marshmallow) or higher, whether one permission is granted, and sending a request for one
 * permission.
 */
package com.milavan.middleware.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public class PermissionUtils {
    private static final int NEED_PERMISSION_MIN_VERSION = Build.VERSION_CODES.M;

    /**
     * 设备系统版本是否需要检查权限
     *
     * @return true-需要
     */
    public static boolean isNeedCheckPermissions() {
        // 大于等于23的安卓版本需要检测动态权限
        return Build.VERSION.SDK_INT >= NEED_PERMISSION_MIN_VERSION;
    }

    /**
     * app采用的sdk是否适配了动态权限
     *
     * @return true-适配了 false-未适配
     */
    public static boolean isNeedCheckPermissionsByBuildSdk(Context context) {
        if (context == null) {
            return false;
        }
        // Reads the manifest's targetSdkVersion, not the device level checked above.
        return context.getApplicationInfo().targetSdkVersion
                >= Build.VERSION_CODES.M;
    }


    /**
     * 权限是否允许
     *
     * @return true-允许 false-不允许
     */
    public static boolean isPermissionAllowed(Context context,
                                              String permission) {
        // A null context or blank permission counts as not granted.
        if (context == null || StringUtils.isBlank(permission)) {
            return false;
        }
        if (ContextCompat.checkSelfPermission(context, permission)
                == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }


    public static boolean requestPermissions(Activity activity,
                                             String permission, int requestCode) {
        if (activity == null || StringUtils.isBlank(permission)) {
            return false;
        }
        // The true result only means a request was sent; the user's answer arrives later in the
        // activity's onRequestPermissionsResult with the same requestCode.
        ActivityCompat.requestPermissions(activity,
                new String[]{permission},
                requestCode);
        return true;
    }
}
