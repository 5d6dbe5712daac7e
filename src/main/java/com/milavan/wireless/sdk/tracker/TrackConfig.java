/*
 * A mutable holder of tracker settings. Each chained setter assigns one field and returns this,
 * and since the fields are public they can also be read or written directly.
 */
package com.milavan.wireless.sdk.tracker;

import android.app.Application;

/** Settings of the tracker: application, log switch, channel, version and app key. */
public class TrackConfig {

    public Application mApplication;
    public boolean mLogEnable;
    public String mChannel;
    public String mAppVersion;
    public String mAppKey;

    public TrackConfig setApplication(Application application) {
        mApplication = application;
        return this;
    }

    public TrackConfig setLogEnable(boolean logEnable) {
        mLogEnable = logEnable;
        return this;
    }

    public TrackConfig setChannel(String channel) {
        mChannel = channel;
        return this;
    }

    public TrackConfig setAppVersion(String appVersion) {
        mAppVersion = appVersion;
        return this;
    }

    public TrackConfig setAppKey(String appKey) {
        mAppKey = appKey;
        return this;
    }

    /**
     * Leaves out the application and the app key, printing only the log switch, channel and
     * version.
     */
    @Override
    public String toString() {
        return "TrackConfig{logEnable=" + mLogEnable + ", channel=" + mChannel + ", appVersion=" + mAppVersion + "}";
    }
}
