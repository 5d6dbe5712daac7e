package com.milavan.ntms.app.zyb.weex;

import com.alibaba.aliweex.AliWXSDKEngine;

/**
 * The Weex engine start of the zyb pages: AliWeex's engine, started once per process (XYPBManager
 * may have started it already).
 */
public class CustomAliWXSDKEngine extends AliWXSDKEngine {

    public static void initSDKEngine() {
        if (!AliWXSDKEngine.isInitialized()) {
            AliWXSDKEngine.initSDKEngine();
        }
    }
}
