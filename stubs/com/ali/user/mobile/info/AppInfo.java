// Stand-in for the Taobao account SDK (com.ali.user.mobile), which no registry serves.
package com.ali.user.mobile.info;

/** The app version the account SDK was initialised with. */
public class AppInfo {
    private static final AppInfo INSTANCE = new AppInfo();
    private String appVersion;

    public static AppInfo getInstance() {
        return INSTANCE;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }
}
