package com.milavan.android.zfb.utils;

import android.util.Log;

/**
 * Debug logging of the distribution centre pages, tagged with the calling class and method.
 */
public class DebugLog {

    private static final String TAG = "ZFB";

    public static void d(String msg) {
        Log.d(TAG, where() + msg);
    }

    public static void e(String msg) {
        Log.e(TAG, where() + msg);
    }

    private static String where() {
        StackTraceElement[] trace = new Throwable().getStackTrace();
        if (trace.length < 3) return "";
        StackTraceElement caller = trace[2];
        String cls = caller.getClassName();
        return cls.substring(cls.lastIndexOf('.') + 1) + "." + caller.getMethodName() + ": ";
    }
}
