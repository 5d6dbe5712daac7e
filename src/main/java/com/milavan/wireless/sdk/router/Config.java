package com.milavan.wireless.sdk.router;

import android.app.Application;

/** Router settings: the application, the app's own scheme and host, and logging. */
public class Config {

    Application mApplication;
    String mScheme;
    String mHost;
    boolean mLog;

    public Config application(Application application) {
        mApplication = application;
        return this;
    }

    /** Urls of this scheme and host (e.g. tms://zpb/zpb/search) are routed by their path. */
    public Config schemeHost(String scheme, String host) {
        mScheme = scheme;
        mHost = host;
        return this;
    }

    public Config log(boolean log) {
        mLog = log;
        return this;
    }

    public Application getApplication() {
        return mApplication;
    }

    public String getScheme() {
        return mScheme;
    }

    public String getHost() {
        return mHost;
    }

    public boolean isLog() {
        return mLog;
    }
}
