package com.milavan.android.log;

import android.util.Log;

/**
 * The app's log helper over android.util.Log. {@link #init(boolean)} turns the verbose, debug and
 * info output on or off (on until then); errors are always written.
 */
public class CNLog {

    private static final String TAG = "CNLog";

    private static volatile boolean sEnabled = true;

    public static void init(boolean enabled) {
        sEnabled = enabled;
    }

    public static void v(String tag, String msg) {
        if (sEnabled) {
            Log.v(tag, String.valueOf(msg));
        }
    }

    public static void d(Object msg) {
        if (sEnabled) {
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void d(String tag, String msg) {
        if (sEnabled) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String msg) {
        if (sEnabled) {
            Log.i(TAG, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        if (sEnabled) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    /** Info of a module: the sub tag goes in front of the message. */
    public static void i(String module, String tag, String msg) {
        if (sEnabled) {
            Log.i(module, "[" + tag + "] " + msg);
        }
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, Throwable tr) {
        Log.e(tag, String.valueOf(tr), tr);
    }

    public static void printStackTrace(Throwable tr) {
        Log.e(TAG, Log.getStackTraceString(tr));
    }
}
