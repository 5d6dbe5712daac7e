// Stand-in for the OpenAccount SDK (com.alibaba.sdk.android.openaccount), which no registry serves.
// Its sign-in calls go through the mtop stand-in (see mtop/OpenAccountRequests).
package com.alibaba.sdk.android.openaccount;

import android.content.Context;

import com.alibaba.sdk.android.openaccount.callback.InitResultCallback;
import com.alibaba.sdk.android.openaccount.impl.OpenAccountServiceImpl;
import com.alibaba.sdk.android.openaccount.ui.OpenAccountUIService;
import com.alibaba.sdk.android.openaccount.ui.impl.OpenAccountUIServiceImpl;

import java.util.HashMap;
import java.util.Map;

public class OpenAccountSDK {
    private static final Map<Class<?>, Object> SERVICES = new HashMap<>();
    private static final Map<String, String> PROPERTIES = new HashMap<>();
    private static Context sContext;

    static {
        SERVICES.put(OpenAccountService.class, new OpenAccountServiceImpl());
        SERVICES.put(OpenAccountUIService.class, new OpenAccountUIServiceImpl());
    }

    public static <T> T getService(Class<T> type) {
        return type.cast(SERVICES.get(type));
    }

    public static void asyncInit(Context context, InitResultCallback callback) {
        sContext = context == null ? null : context.getApplicationContext();
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public static void turnOnDebug() {
        ConfigManager.getInstance().setDebugEnabled(true);
    }

    /** Properties the SDK was given; none are set unless the app sets them. */
    public static String getProperty(String key) {
        return PROPERTIES.get(key);
    }
}
