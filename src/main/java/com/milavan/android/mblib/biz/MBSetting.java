package com.milavan.android.mblib.biz;

/**
 * Switches of the MB client set by its remote config.
 */
public class MBSetting {

    private static volatile boolean sRealtimeValid;

    /**
     * Reports go out one by one as they are made when true, in batches otherwise.
     */
    public static void setRealtimeValid(boolean realtimeValid) {
        sRealtimeValid = realtimeValid;
    }

    public static boolean isRealtimeValid() {
        return sRealtimeValid;
    }
}
