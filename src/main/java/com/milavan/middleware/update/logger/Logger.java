/*
 * Implements the common ILogger interface by forwarding each level to android.util.Log, but only
 * while UpdateManager.DEBUG is true, so nothing is written when that flag is cleared.
 */
package com.milavan.middleware.update.logger;

import android.util.Log;

import com.alibaba.android.common.ILogger;
import com.milavan.middleware.update.UpdateManager;

public class Logger implements ILogger {

    @Override

    public void logd(String tag, String mes) {
        if (UpdateManager.DEBUG) {
            Log.d(tag, mes);
        }
    }

    @Override
    public void logi(String tag, String mes) {
        if (UpdateManager.DEBUG) {
            Log.i(tag, mes);
        }
    }

    @Override
    public void logw(String tag, String mes) {
        if (UpdateManager.DEBUG) {
            Log.w(tag, mes);
        }
    }

    @Override
    public void loge(String tag, String mes) {
        if (UpdateManager.DEBUG) {
            Log.e(tag, mes);
        }
    }

    @Override
    public void loge(String tag, String mes, Exception e) {
        if (UpdateManager.DEBUG) {
            // The exception's message is appended directly after mes with no separator, and no
            // stack trace is logged.
            Log.e(tag, mes + e.getMessage());
        }
    }
}
