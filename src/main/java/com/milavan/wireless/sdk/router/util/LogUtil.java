/*
 * Writes router debug lines to the Android log under the tag "Router", but only while enabled;
 * Router.init sets the switch from its config, so lines logged before that are dropped.
 */
package com.milavan.wireless.sdk.router.util;

import android.app.Activity;
import android.util.Log;

import java.util.List;

/** The router's log, on when the router config says so. */
public final class LogUtil {

    private static final String TAG = "Router";
    private static boolean sEnable;

    private LogUtil() {
    }

    public static void setEnable(boolean enable) {
        sEnable = enable;
    }

    public static void log(String msg) {
        if (sEnable) {
            Log.d(TAG, msg);
        }
    }

    /** The activities' class names, bottom to top. */
    public static String logActivityStackInfo(List<Activity> activities) {
        StringBuilder sb = new StringBuilder("[");
        if (activities != null) {
            for (Activity a : activities) {
                // A separator goes before every name but the first, since the length passes 1 only
                // after a name is added: an empty or null list gives "[]", and a null entry shows
                // as "null".
                if (sb.length() > 1) sb.append(", ");
                sb.append(a == null ? "null" : a.getClass().getSimpleName());
            }
        }
        return sb.append("]").toString();
    }
}
