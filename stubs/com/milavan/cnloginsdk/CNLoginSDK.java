// Stand-in for the v2 sign-in SDK (com.milavan.cnloginsdk), whose classes the first commit lacks.
// A plain sign-in-service client: its calls go through the mtop stand-in (network/MtopCNRequest).
package com.milavan.cnloginsdk;

import android.app.Application;

import com.milavan.cnloginsdk.config.CNEvnEnum;
import com.milavan.cnloginsdk.config.CNLoginSytle;
import com.milavan.cnloginsdk.config.CNSDKConfig;
import com.milavan.cnloginsdk.config.CNSessionManager;
import com.milavan.cnloginsdk.network.MtopCNRequest;

public class CNLoginSDK {
    private static volatile CNLoginSDK sInstance;

    private final Application application;
    private CNEvnEnum environment = CNEvnEnum.ONLINE;
    private CNLoginSytle loginStyle = new CNLoginSytle();
    private boolean cache;
    private boolean log;
    private String channel;
    private String appVersion;
    private int[] appKeyIndexes;

    private CNLoginSDK(Application application) {
        this.application = application;
    }

    public static CNLoginSDK getInstance(Application application) {
        if (sInstance == null) {
            synchronized (CNLoginSDK.class) {
                if (sInstance == null) {
                    sInstance = new CNLoginSDK(application);
                }
            }
        }
        return sInstance;
    }

    /** The instance made earlier, or null. */
    public static CNLoginSDK peek() {
        return sInstance;
    }

    public void setAppKeyIndex(int daily, int prepare, int online) {
        appKeyIndexes = new int[]{daily, prepare, online};
    }

    public void turnOnLog() {
        log = true;
    }

    public void setFilter(String[] filter) {
        CNSDKConfig.setFilter(filter);
    }

    public void setEnvironment(CNEvnEnum environment) {
        this.environment = environment;
    }

    /** Whether the session is kept across restarts. */
    public void setIsCache(boolean cache) {
        this.cache = cache;
    }

    public void setCnLoginStyle(CNLoginSytle style) {
        if (style != null) {
            this.loginStyle = style;
        }
    }

    public CNLoginSytle getCnLoginStyle() {
        return loginStyle;
    }

    /** Binds the SDK to the app and reads back a kept session. */
    public void initSDK(String channel, String appVersion) {
        this.channel = channel;
        this.appVersion = appVersion;
        CNSDKConfig.setContext(application);
        MtopCNRequest.setContext(application);
        CNSessionManager.getInstance().init(application, cache);
    }
}
