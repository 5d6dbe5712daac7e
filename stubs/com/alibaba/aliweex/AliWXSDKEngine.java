// Stands in for AliWeex's SDK engine start-up: marks the engine started (no JS engine here).
package com.alibaba.aliweex;

public class AliWXSDKEngine {

    private static volatile boolean sInitialized;

    public static void initSDKEngine() {
        sInitialized = true;
    }

    public static boolean isInitialized() {
        return sInitialized;
    }
}
