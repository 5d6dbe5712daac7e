package com.milavan.umbra;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/** Holds the application once it is created, and its version name. */
public class UmbraApplication {

    private static final UmbraApplication sInstance = new UmbraApplication();

    private Application mApplication;

    public static UmbraApplication getInstance() {
        return sInstance;
    }

    public void applicationOnCreate(Application application) {
        mApplication = application;
    }

    public Application getApplication() {
        return mApplication;
    }

    /** The version name from the package manager; "" when unknown. */
    public String getVersionName() {
        if (mApplication == null) {
            return "";
        }
        try {
            PackageInfo info = mApplication.getPackageManager().getPackageInfo(mApplication.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
