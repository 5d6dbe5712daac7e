/*
 * Wraps android.util.Log so every message goes out under one shared tag, LOG_TAG, with the
 * caller's tag prefixed to the text. setLogTag should run first: it stores the shared tag and
 * caches the app's debug flag from AppUtil. Each level method writes only when that cached flag is
 * true or Log.isLoggable allows the level for LOG_TAG.
 */
package com.milavan.y2.android.y2library.utils;

import android.app.Application;
import android.util.Log;

/**
 * @ClassName: LogUtil
 * @Description: 日志输出类，对外提供日志输出接口。
 */
public class LogUtil {

    public static String LOG_TAG;
    /**
     * Set only in setLogTag and false until then, so earlier calls depend on Log.isLoggable alone.
     */
    private static boolean isDebugMode;

    public static void setLogTag(Application app, String logTag) {
        LOG_TAG = logTag;
        isDebugMode = AppUtil.isDebugMode(app);
    }

    public static void v(String tag, String msg) {
        if (loggable(Log.VERBOSE)) {
            Log.v(LOG_TAG, getLogMsg(tag, msg));
        }
    }

    public static void v(String tag, String msg, Exception e) {
        if (loggable(Log.VERBOSE)) {
            Log.v(LOG_TAG, getLogMsg(tag, msg), e);
        }
    }

    public static void d(String tag, String msg) {
        if (loggable(Log.DEBUG)) {
            Log.d(LOG_TAG, getLogMsg(tag, msg));
        }
    }
    
    public static void d(String tag, String msg, Exception e) {
        if (loggable(Log.DEBUG)) {
            Log.d(LOG_TAG, getLogMsg(tag, msg), e);
        }
    }

    public static void i(String tag, String msg) {
        if (loggable(Log.INFO)) {
            Log.i(LOG_TAG, getLogMsg(tag, msg));
        }
    }

    public static void i(String tag, String msg, Exception e) {
        if (loggable(Log.INFO)) {
            Log.i(LOG_TAG, getLogMsg(tag, msg), e);
        }
    }

    public static void w(String tag, String msg) {
        if (loggable(Log.WARN)) {
        	Log.w(LOG_TAG, getLogMsg(tag, msg));
        }
    }

    public static void w(String tag, String msg, Exception e) {
        if (loggable(Log.WARN)) {
        	Log.w(LOG_TAG, getLogMsg(tag, msg), e);
        }
    }

    public static void e(String tag, String msg) {
    	if (loggable(Log.ERROR)) {
    		Log.e(LOG_TAG, getLogMsg(tag, msg));
        }
    }

    public static void e(String tag, String msg, Exception e) {
        if (loggable(Log.ERROR)) {
        	Log.e(LOG_TAG, getLogMsg(tag, msg), e);
        }
    }

    private static boolean loggable(int level) {
    	return isDebugMode || Log.isLoggable(LOG_TAG, level);
    }
    
	private static String getLogMsg(String tag, String msg) {
		// Joins the two parts with a single space: tag "Net" and msg "timeout" give "Net timeout".
		// A null tag throws NullPointerException in the StringBuilder constructor; a null msg is
		// appended as "null".
		return new StringBuilder(tag).append(' ').append(msg).toString();
	}

}
