/*
 * Passes log calls to android.util.Log only for levels whose bit is set in one process-wide mask.
 * The mask starts at 0, so nothing is logged until setUserDebug is called.
 */
package com.milavan.middleware.common.utils;

import android.util.Log;

/**
 * Log helper switched per level by a bit mask: 1 verbose, 2 debug, 4 info, 8 warn, 16 error.
 */
public class Dlog {

    public static final int VERBOSE = 1;
    public static final int DEBUG = 2;
    public static final int INFO = 4;
    public static final int WARN = 8;
    public static final int ERROR = 16;

    private static int sUserDebug = 0;

    /**
     * Levels combine by OR: passing WARN | ERROR (24) logs warnings and errors only.
     */
    public static void setUserDebug(int userDebug) {
        sUserDebug = userDebug;
    }

    /**
     * A level is on when its bit is set in the mask; with mask 6, DEBUG (2) and INFO (4) are on
     * and VERBOSE (1) is off.
     */
    private static boolean on(int level) {
        return (sUserDebug & level) != 0;
    }

    public static void v(String tag, String msg) {
        // String.valueOf passes a null message on as the text "null".
        if (on(VERBOSE)) Log.v(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        if (on(DEBUG)) Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        if (on(INFO)) Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        if (on(WARN)) Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        if (on(ERROR)) Log.e(tag, String.valueOf(msg));
    }
}
