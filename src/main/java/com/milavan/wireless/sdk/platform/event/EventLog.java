/*
 * Android Log wrapper whose four levels print only while the isOpen flag is true; the flag is on
 * by default and set through EventCenter.enableLogger, and the one-argument forms use the fixed
 * EventLog tag.
 */
package com.milavan.wireless.sdk.platform.event;

import android.util.Log;

public class EventLog {

    private static final String TAG = "EventLog";

    static boolean isOpen = true;

    public static void i(String s) {
        i(TAG, s);
    }

    public static void d(String s) {
        d(TAG, s);
    }

    public static void w(String s) {
        w(TAG, s);
    }

    public static void e(String s) {
        e(TAG, s);
    }

    public static void i(String tag, String s) {
        if (isOpen)
            Log.i(tag, s);
    }

    public static void d(String tag, String s) {
        if (isOpen)
            Log.d(tag, s);
    }

    public static void w(String tag, String s) {
        if (isOpen)
            Log.w(tag, s);
    }

    public static void e(String tag, String s) {
        if (isOpen)
            Log.e(tag, s);
    }
}
