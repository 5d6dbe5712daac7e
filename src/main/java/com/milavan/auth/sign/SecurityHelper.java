package com.milavan.auth.sign;

import android.app.Application;
import android.content.Context;

import com.taobao.wireless.security.sdk.SecurityGuardManager;

/**
 * Reads the app keys from the device's security store, by the environment's index (0 online, 1
 * pre-release, 2 daily), as Config.getAppKeyByEvn does.
 */
public class SecurityHelper {
    private static final SecurityHelper INSTANCE = new SecurityHelper();
    private Context context;

    public static void initialize(Application application) {
        INSTANCE.context = application;
    }

    public static SecurityHelper instance() {
        return INSTANCE;
    }

    public String getAppKey(Context context, int env) {
        return SecurityGuardManager.getInstance(context != null ? context : this.context)
                .getStaticDataStoreComp().getAppKeyByIndex(env);
    }
}
