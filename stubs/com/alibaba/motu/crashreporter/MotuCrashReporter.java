// Stand-in for the Motu crash-reporter SDK. It installs no crash handler and reports nothing; it only
// keeps what it is given.
package com.alibaba.motu.crashreporter;

import android.content.Context;

public class MotuCrashReporter {

    private static final MotuCrashReporter INSTANCE = new MotuCrashReporter();

    private String userNick;
    private String appId;
    private String appKey;
    private ReporterConfigure configure;

    public static MotuCrashReporter getInstance() {
        return INSTANCE;
    }

    public void setUserNick(String userNick) {
        this.userNick = userNick;
    }

    public void enable(Context context, String appId, String appKey, String appVersion, String channel,
                       String userNick, ReporterConfigure configure) {
        this.appId = appId;
        this.appKey = appKey;
        this.configure = configure;
        if (userNick != null) {
            this.userNick = userNick;
        }
    }
}
