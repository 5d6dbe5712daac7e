/*
 * Holds the application Context passed to init and builds a version label from it. getVersionName
 * returns an empty string when init never received a context or the package lookup fails, and
 * getAppNameAndVerName then yields only the fixed prefix.
 */
package com.milavan.middleware.common.config;

import android.content.Context;
import android.content.pm.PackageManager;

public class CNConfig {
    private static Context appContext = null;

    public CNConfig() {
    }

    /**
     * A null context is ignored, and any earlier context stays in place.
     */
    public static void init(Context context) {
        if(context != null) {
            appContext = context;
            context.getResources();
        }
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static String getVersionName() {
        String vname = "";
        if(getAppContext() == null) {
            return vname;
        } else {
            try {
                String packageName = getAppContext().getPackageName();
                if(getAppContext() == null || getAppContext().getPackageManager() == null || getAppContext().getPackageManager().getPackageInfo(packageName, 0) == null) {
                    vname = "";
                }
                vname = getAppContext().getPackageManager().getPackageInfo(packageName, 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            return vname;
        }
    }

    public static String getAppNameAndVerName() {
        return "@zyb_android_" + getVersionName();
    }
}
