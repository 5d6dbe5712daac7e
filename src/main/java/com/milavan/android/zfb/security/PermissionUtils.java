/*
 * Helpers around the support-library permission calls: a device API-level check and a target-SDK
 * check against 23, a granted test, and a one-permission request. Each returns false for a null
 * context or activity, or a blank permission name, instead of throwing.
 */
package com.milavan.android.zfb.security;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.milavan.middleware.common.utils.StringUtils;

public class PermissionUtils {

    // 需要动态检查权限的最低版本（M）
    private static final int NEED_PERMISSION_MIN_VERSION = 23;

    // M或以上版本，是否需要检查权限
    public static boolean isNeedCheckPermissions() {
        // Checks the device's runtime level; targetSdkVersion is not consulted here.
        if (Build.VERSION.SDK_INT >= NEED_PERMISSION_MIN_VERSION) {
            return true;
        }
        return false;
    }

    // M或以上版本，根据sdk目标版本号，判断权限是否需要检查
    public static boolean isNeedCheckPermissionsByBuildSdk(Context context) {
        if (context == null) {
            return false;
        }
        // Checks the app's declared target level, not the device. For example, target 22 on an API
        // 28 device gives false.
        if (context.getApplicationInfo().targetSdkVersion >= NEED_PERMISSION_MIN_VERSION) {
            return true;
        }
        return false;
    }

    // 检测某权限是否可用&& M以上版本下使用
    public static boolean isPermissionAllowed(Context context, String permission) {
        if (context == null || StringUtils.isBlank(permission)) {
            return false;
        }
        // Any result other than PERMISSION_GRANTED counts as not allowed.
        if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        return false;
    }

    // 请求某权限&&M以上版本下使用
    public static boolean requestPermissions(Activity activity, String permission, int requestCode) {
        if (activity == null || StringUtils.isBlank(permission)) {
            return false;
        }
        // true only means the request was issued; the grant arrives later in the Activity's
        // permission-result callback.
        ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
        return true;
    }

}
