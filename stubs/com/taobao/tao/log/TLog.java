// Stand-in for the TLog (remote-readable log) SDK. There is no log file or upload here: lines at or
// above the TLogInitializer level go to android.util.Log, tagged "module.tag".
package com.taobao.tao.log;

import android.util.Log;

public class TLog {

    public static void logv(String module, String tag, String msg) {
        log(Log.VERBOSE, module, tag, msg);
    }

    public static void logd(String module, String tag, String msg) {
        log(Log.DEBUG, module, tag, msg);
    }

    public static void logi(String module, String tag, String msg) {
        log(Log.INFO, module, tag, msg);
    }

    public static void logw(String module, String tag, String msg) {
        log(Log.WARN, module, tag, msg);
    }

    public static void loge(String module, String tag, String msg) {
        log(Log.ERROR, module, tag, msg);
    }

    private static void log(int priority, String module, String tag, String msg) {
        if (priority < TLogInitializer.getInstance().getLevel()) {
            return;
        }
        Log.println(priority, module + "." + tag, msg == null ? "null" : msg);
    }
}
