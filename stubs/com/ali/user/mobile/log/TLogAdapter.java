// Stand-in for the Taobao account SDK's log adapter (com.ali.user.mobile.log), which no registry serves.
package com.ali.user.mobile.log;

import android.util.Log;

public class TLogAdapter {
    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    public static void e(String tag, String message, Throwable t) {
        Log.e(tag, message, t);
    }
}
