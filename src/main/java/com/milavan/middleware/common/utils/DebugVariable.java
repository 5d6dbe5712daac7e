package com.milavan.middleware.common.utils;

/**
 * Debug switches set at start-up.
 */
public class DebugVariable {

    /** the device is rooted (as saved by the debug settings) */
    public static boolean sIsRootNow = false;
}
