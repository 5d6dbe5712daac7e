/*
 * Caches the application context and the R.bool.update_event resource value; isUpdateEvent returns
 * false until init has run.
 */
package com.milavan.ntms.app.zpb.utils;

import android.content.Context;

import com.milavan.ntms.app.zpb.R;

public class ResConfig {
    private static boolean isUpdateEvent = false;
    private static Context appContext;

    public static void init(Context context) {
        appContext = context;

        isUpdateEvent = appContext.getResources().getBoolean(R.bool.update_event);
    }

    public static boolean isUpdateEvent() {
        return isUpdateEvent;
    }
}
