// Stand-in for the TLog (remote-readable log) SDK: holds the level below which TLog drops lines.
package com.taobao.tao.log;

public class TLogInitializer {

    private static final TLogInitializer INSTANCE = new TLogInitializer();

    private volatile int level = android.util.Log.VERBOSE;

    public static TLogInitializer getInstance() {
        return INSTANCE;
    }

    /** Level names as android.util.Log has them (VERBOSE, DEBUG, INFO, WARN, ERROR); others are ignored. */
    public void updateLogLevel(String levelName) {
        if (levelName == null) {
            return;
        }
        switch (levelName.toUpperCase(java.util.Locale.ROOT)) {
            case "VERBOSE": level = android.util.Log.VERBOSE; break;
            case "DEBUG": level = android.util.Log.DEBUG; break;
            case "INFO": level = android.util.Log.INFO; break;
            case "WARN": level = android.util.Log.WARN; break;
            case "ERROR": level = android.util.Log.ERROR; break;
            default: break;
        }
    }

    int getLevel() {
        return level;
    }
}
