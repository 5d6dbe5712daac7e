package com.milavan.sdk.common.weex.base;

/**
 * Registers the courier SDK's own Weex modules and components with the Weex engine. The first
 * commit holds none in this SDK (the app registers its modules itself, in LowPriorityInitTask), so
 * nothing is registered here.
 */
public class WeexManager {

    public static void registerMoudlesAndComponents() {
    }
}
