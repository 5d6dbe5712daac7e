package com.milavan.wireless.hybrid.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Manifest helpers used where the support library's runtime-permission check does not apply.
 */
public class CNManifest {

    public static class Permission {

        /** True only when every permission named is granted to this process. */
        public static boolean isPermissionGranted(Context context, String[] permissions) {
            if (context == null || permissions == null) {
                return false;
            }
            for (String permission : permissions) {
                if (context.checkPermission(permission, android.os.Process.myPid(), android.os.Process.myUid())
                        != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
            return true;
        }
    }
}
