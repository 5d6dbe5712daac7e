package com.milavan.bgx.mtop;

import android.util.Log;

import com.milavan.android.log.CNLog;

/**
 * Log of the mtop module: through the app's CNLog when CNMtopNetwork found it at init, else
 * through android.util.Log.
 */
public class CNMtopLog {

    static boolean sIsCNlogEnable = false;

    public static void i(String tag, String msg) {
        if (sIsCNlogEnable) {
            CNLog.i(tag, msg);
        } else {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void d(String tag, String msg) {
        if (sIsCNlogEnable) {
            CNLog.d(tag, msg);
        } else {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        if (sIsCNlogEnable) {
            CNLog.e(tag, msg);
        } else {
            Log.e(tag, String.valueOf(msg));
        }
    }
}
