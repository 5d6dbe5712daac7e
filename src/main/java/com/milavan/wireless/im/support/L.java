/*
 * Forwards info, warning and error lines to android.util.Log. String.valueOf turns a null message
 * into the text "null", so a missing message still produces a log line.
 */
package com.milavan.wireless.im.support;

import android.util.Log;

/** The IM engine's log, over android.util.Log. */
public class L {

    public void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public void e(String tag, String msg, Throwable e) {
        Log.e(tag, String.valueOf(msg), e);
    }
}
