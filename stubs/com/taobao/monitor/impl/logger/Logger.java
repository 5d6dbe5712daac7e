// Stand-in for the APM (page performance monitor) SDK: its log switch.
package com.taobao.monitor.impl.logger;

public class Logger {
    private static boolean debug;

    public static void setDebug(boolean debug) {
        Logger.debug = debug;
    }
}
