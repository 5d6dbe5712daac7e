/*
 * Static logging facade that sends each message to up to two sinks: Android's Log when the public
 * logOpen flag is set, and an ILog sink that by default forwards to TLog. Each single-argument
 * overload fills in the class-wide default TAG and delegates to the two-argument form. That form
 * prefixes the Android tag with MODULE and passes MODULE to the sink as its own value. Because
 * logOpen starts false, only the sink receives messages until a caller turns it on.
 */
package com.milavan.wireless.sdk.platform.datatrack;

import android.util.Log;

import com.taobao.tao.log.TLog;

public class CNLog {
    /**
     * Public and mutable, so any caller can switch Android Log output on or off at runtime; it has
     * no effect on the ILog sink.
     */
    public static boolean logOpen = false;
    private static String TAG = "";
    private static String MODULE = "LEGOX";

    public static void v(String message) {
        v(TAG, message);
    }

    public static void v(String tag, String message) {
        if (logOpen) {
            // The Android tag is built as module, two dashes, then tag; with the tag "Net" it
            // becomes LEGOX--Net.
            Log.v(MODULE + "--" + tag, message);
        }
        if (_instance != null) {
            _instance.v(MODULE, tag, message);
        }
    }

    public static void w(String message) {
        w(TAG, message);
    }

    public static void w(String tag, String message) {
        if (logOpen) {
            Log.w(MODULE + "--" + tag, message);
        }
        if (_instance != null) {
            _instance.w(MODULE, tag, message);
        }
    }

    public static void e(Throwable t) {
        // Flattens the throwable to its stack trace text with Log.getStackTraceString, so it goes
        // through the same e path as a plain message.
        e(TAG, Log.getStackTraceString(t));
    }

    public static void e(String message) {
        e(TAG, message);
    }

    public static void e(String tag, String message) {
        if (logOpen) {
            Log.e(MODULE + "--" + tag, message);
        }
        if (_instance != null) {
            _instance.e(MODULE, tag, message);
        }
    }

    public static void d(String message) {
        d(TAG, message);
    }

    public static void d(String tag, String message) {
        if (logOpen) {
            Log.d(MODULE + "--" + tag, message);
        }
        if (_instance != null) {
            _instance.d(MODULE, tag, message);
        }
    }

    /**
     * Sink contract that receives module and tag as separate values rather than the joined Android
     * tag.
     */
    public static interface ILog {
        public void v(String module, String tag, String message);

        public void w(String module, String tag, String message);

        public void e(String module, String tag, String message);

        public void d(String module, String tag, String message);
    }

    /**
     * Default sink: each method wraps its TLog call in try/catch, so an Exception thrown by TLog
     * is reported to Android Log under cn-tlog and is not rethrown to the logging caller.
     */
    private static ILog _instance = new ILog() {

        @Override
        public void v(String module, String tag, String message) {
            try {
                TLog.logv(module, tag, message);
            } catch (Exception e) {
                Log.e("cn-tlog", "tlog v is exception");
            }
        }

        @Override
        public void w(String module, String tag, String message) {
            try {
                TLog.logw(module, tag, message);
            } catch (Exception e) {
                Log.e("cn-tlog", "tlog w is exception");
            }
        }

        @Override
        public void e(String module, String tag, String message) {
            try {
                TLog.loge(module, tag, message);
            } catch (Exception e) {
                Log.e("cn-tlog", "tlog e is exception");
            }
        }

        @Override
        public void d(String module, String tag, String message) {
            try {
                TLog.logd(module, tag, message);
            } catch (Exception e) {
                Log.e("cn-tlog", "tlog d is exception");
            }
        }
    };
}
