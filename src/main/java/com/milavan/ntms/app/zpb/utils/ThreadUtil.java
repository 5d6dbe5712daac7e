package com.milavan.ntms.app.zpb.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * The main thread's handler, for posting work back to the UI from callbacks on other threads.
 */
public class ThreadUtil {

    private static volatile Handler sMainHandler;

    public static Handler getMainHandler() {
        if (sMainHandler == null) {
            synchronized (ThreadUtil.class) {
                if (sMainHandler == null) {
                    sMainHandler = new Handler(Looper.getMainLooper());
                }
            }
        }
        return sMainHandler;
    }
}
