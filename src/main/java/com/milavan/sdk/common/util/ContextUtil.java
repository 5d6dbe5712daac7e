package com.milavan.sdk.common.util;

import android.content.Context;

/**
 * The application context, set once at start (AppInitTask) and read by code that has none at hand.
 */
public class ContextUtil {

    private static Context sContext;

    public static void setContext(Context context) {
        sContext = context == null ? null : context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static Context getContext() {
        return sContext;
    }
}
