// Stand-in for the mtop SDK's TBSdkLog (mtopsdk): its log switches, and logging through
// android.util.Log while printing is on.
package mtopsdk.common.util;

import android.util.Log;

public class TBSdkLog {

    public enum LogEnable {
        VerboseEnable, DebugEnable, InfoEnable, WarnEnable, ErrorEnable, NoneEnable
    }

    private static volatile boolean printLog;
    private static volatile LogEnable logEnable = LogEnable.DebugEnable;

    /**
     * Ignores the switch in this stub; the SDK turns its TLog output on or off with it.
     */
    public static void setTLogEnabled(boolean enabled) {
    }

    public static void setPrintLog(boolean print) {
        printLog = print;
    }

    public static boolean isPrintLog() {
        return printLog;
    }

    public static void setLogEnable(LogEnable enable) {
        if (enable != null) {
            logEnable = enable;
        }
    }

    public static boolean isLogEnable(LogEnable level) {
        return level.ordinal() >= logEnable.ordinal();
    }

    public static void d(String tag, String msg) {
        if (printLog && isLogEnable(LogEnable.DebugEnable)) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        if (printLog && isLogEnable(LogEnable.ErrorEnable)) {
            Log.e(tag, String.valueOf(msg));
        }
    }
}
