package com.milavan.android.mblib.biz.time;

/**
 * The clock of the MB client.
 */
public class MBTimeManager {

    public static long currentTimeMillis() {
        return System.currentTimeMillis();
    }
}
