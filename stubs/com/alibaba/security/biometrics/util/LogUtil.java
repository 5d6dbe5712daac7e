// Stand-in for the Alibaba face liveness SDK (com.alibaba.security.biometrics, facelivenesssdk): its logger, to android.util.Log.
package com.alibaba.security.biometrics.util;

import android.util.Log;

public class LogUtil {
    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void error(String tag, Throwable e) {
        Log.e(tag, String.valueOf(e), e);
    }

    public static void d(String msg) {
        Log.d("LogUtil", String.valueOf(msg));
    }
}
