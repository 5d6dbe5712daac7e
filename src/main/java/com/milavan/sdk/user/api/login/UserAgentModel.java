/*
 * The constructor fills the OS and device fields from Build and, when a Context is given, the
 * package name and that package's versionName; the fields are public so the whole object
 * serializes as the user-agent JSON.
 */
package com.milavan.sdk.user.api.login;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

/**
 * The device and app a request comes from, sent as the user agent of the TOP APIs.
 */
public class UserAgentModel {
    public String os = "android";
    public String os_version;
    public String device_model;
    public String brand;
    public String app_package;
    public String app_version;

    public UserAgentModel(Context context) {
        os_version = Build.VERSION.RELEASE;
        device_model = Build.MODEL;
        brand = Build.BRAND;
        // With a null context, app_package and app_version stay null.
        if (context != null) {
            app_package = context.getPackageName();
            // A failed package lookup leaves app_version null instead of failing construction.
            try {
                PackageInfo info = context.getPackageManager().getPackageInfo(app_package, 0);
                app_version = info.versionName;
            } catch (Exception e) {
                app_version = null;
            }
        }
    }
}
