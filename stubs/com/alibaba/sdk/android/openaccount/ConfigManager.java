// Stand-in for the OpenAccount SDK (com.alibaba.sdk.android.openaccount), which no registry serves.
package com.alibaba.sdk.android.openaccount;

/** Holds the settings the app gives the sign-in SDK; nothing here reaches a server. */
public class ConfigManager {
    private static final ConfigManager INSTANCE = new ConfigManager();

    private Environment environment = Environment.ONLINE;
    private int[] appKeyIndexes = new int[0];
    private boolean debugEnabled;
    private String secGuardImagePostfix;
    private boolean useSingleImage;
    private String bundleName;

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    public void setEnvironment(Environment environment) {
        this.environment = environment;
    }

    public void setAppKeyIndex(int... indexes) {
        this.appKeyIndexes = indexes.clone();
    }

    public void setDebugEnabled(boolean debugEnabled) {
        this.debugEnabled = debugEnabled;
    }

    public void setSecGuardImagePostfix(String postfix) {
        this.secGuardImagePostfix = postfix;
    }

    public void setBundleName(String bundleName) {
        this.bundleName = bundleName;
    }

    public void setUseSingleImage(boolean useSingleImage) {
        this.useSingleImage = useSingleImage;
    }
}
