package com.milavan.middleware.common.poplayer;

import android.app.Application;

/**
 * The app's pop layer (operational pop-ups over pages). Set up once at start with the application;
 * the pages tell their host activity when they show (BaseActivity.fragmentOnResume) with their
 * pop layer parameters.
 */
public class CNPoplayer {

    private static final CNPoplayer sInstance = new CNPoplayer();

    private Application mApplication;

    public static CNPoplayer getInstance() {
        return sInstance;
    }

    public void init(Application application) {
        if (mApplication == null) {
            mApplication = application;
        }
    }
}
