package com.milavan.android.mblib.biz.log;

import android.util.Log;

import com.milavan.android.mblib.biz.MBClient;

/**
 * Log lines of the app that the MB client writes to the system log while it is in debug mode.
 */
public class MBLog {

    public static void v(String tag, String msg) {
        if (MBClient.instance().isDebug()) Log.v(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        if (MBClient.instance().isDebug()) Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        if (MBClient.instance().isDebug()) Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        if (MBClient.instance().isDebug()) Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        if (MBClient.instance().isDebug()) Log.e(tag, String.valueOf(msg));
    }
}
