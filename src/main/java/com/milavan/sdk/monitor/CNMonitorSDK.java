package com.milavan.sdk.monitor;

import android.app.Application;

import com.milavan.sdk.monitor.uploader.DefaultUploader;

/**
 * The in-house monitor: set up once with the app, its version, how many reports it batches, the
 * uploader and who the user is. A second init is ignored.
 */
public class CNMonitorSDK {

    private static final CNMonitorSDK INSTANCE = new CNMonitorSDK();

    private Application application;
    private String appVersion;
    private int batchSize;
    private DefaultUploader uploader;
    private IUser user;
    private boolean debug;

    private CNMonitorSDK() {
    }

    public static CNMonitorSDK getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Application application, String appVersion, int batchSize,
                                  DefaultUploader uploader, IUser user, boolean debug) {
        if (this.application != null) {
            return;
        }
        this.application = application;
        this.appVersion = appVersion;
        this.batchSize = batchSize;
        this.uploader = uploader;
        this.user = user;
        this.debug = debug;
    }

    public synchronized boolean isInited() {
        return application != null;
    }

    public interface IUser {
        String getUserId();
    }
}
