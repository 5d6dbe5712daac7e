/*
 * Wraps android.util.Log behind one switch: each method prints only while the flag is on, which
 * openLog and closeLog toggle.
 */
package com.milavan.wireless.locus.util;

import android.util.Log;

/** Locus's log; printed only while opened (Locus.openLog). */
public final class LogUtil {

    /**
     * Volatile so a toggle from one thread is seen by logging on others; off by default.
     */
    private static volatile boolean sEnable;

    private LogUtil() {
    }

    public static void setEnable(boolean enable) {
        sEnable = enable;
    }

    public static void d(String tag, String msg) {
        if (sEnable) Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        if (sEnable) Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        if (sEnable) Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        if (sEnable) Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable e) {
        if (sEnable) Log.e(tag, msg, e);
    }
}
