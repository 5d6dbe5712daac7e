package com.milavan.wireless.sdk.accs;

import android.util.Log;

/** The push channel's log switches: CAN_LOG prints, isShowTrace adds the stack of errors. */
public final class ZpbAccsLog {

    public static boolean CAN_LOG;
    public static boolean isShowTrace;

    private ZpbAccsLog() {
    }

    public static void d(String msg) {
        if (CAN_LOG) {
            Log.d("ZpbAccs", msg);
        }
    }

    public static void e(String msg, Throwable e) {
        if (CAN_LOG) {
            Log.e("ZpbAccs", msg, isShowTrace ? e : null);
        }
    }
}
