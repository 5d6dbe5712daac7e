/*
 * Runs the app's SDK setup once per process. SecurityGuardWrapper is initialized first because the
 * crash reporter and the push setup both read their app key from it.
 */
package com.milavan.y2.android.y2library.component.init;

import android.app.Application;

/**
 * 应用初始化类
 */
public class InitializeHelper {

    private static InitializeHelper mInstance = null;
    private Application mApplication;

    public static synchronized void initialize(Application application) {
        if (null == mInstance) {
            mInstance = new InitializeHelper(application);
            mInstance.initialize();
        }
    }

    private InitializeHelper(Application application) {
        this.mApplication = application;
    }

    /**
     * The order matters: each later wrapper calls SecurityGuardWrapper.getInstance().
     */
    private void initialize() {
        SecurityGuardWrapper.initialize(mApplication);

        MotuWrapper.initialize(mApplication, "");

        String ttid = "";
        AccsAgooWrapper.initialize(mApplication, ttid);
    }
}
