package com.milavan.bgx.bgxcommon;

import android.app.Application;
import android.content.Context;

/**
 * What the host app tells the bgx modules about itself.
 */
public class AppConfig {
    public Application application;
    public Context context;
    public String appKey;
    public String appVersion;
    /** the ttid */
    public String channel;
    public SDKEnv evn;
    public boolean debug;
}
