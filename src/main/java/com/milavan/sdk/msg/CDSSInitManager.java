package com.milavan.sdk.msg;

import android.content.Context;

import com.milavan.bgx.bgxcommon.SDKEnv;
import com.milavan.wireless.cdss.CDSS;
import com.milavan.wireless.cdss.CDSSContext;

/**
 * Gives the data-sync channel (CDSS) that the messages ride on the app's version, with debug mode
 * outside the online environment. The channel itself is set up by the Dorado init.
 */
public class CDSSInitManager {

    private static CDSSInitManager sInstance;

    private final Context context;

    private CDSSInitManager(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
    }

    public static synchronized CDSSInitManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new CDSSInitManager(context);
        }
        return sInstance;
    }

    public void init(SDKEnv env, String appVersion) {
        if (env != null && !env.isOnline()) {
            CDSS.openDebugMode();
        }
        CDSSContext.setAppVersion(appVersion);
    }
}
