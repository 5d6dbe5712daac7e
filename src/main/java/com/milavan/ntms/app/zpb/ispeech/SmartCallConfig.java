/*
 * Static entry points that forward to the singleton manager for the gated strategy, the enabled
 * flag and the user's mobile number, with reset chaining the refresh steps.
 */
package com.milavan.ntms.app.zpb.ispeech;

public class SmartCallConfig {
    /**
     * 刷新智能群呼化门限策略
     */
    public static void refreshGatedStrategy() {
        // Switched off before the fetch starts, so isSmartCallEnable returns false unless the
        // manager sets it again.
        SmartCallManager.getInstance().setSmartCallEnable(false);
        SmartCallManager.getInstance().retrieveGatedStrategy();
    }

    /**
     * 判断智能群呼是否可用
     */
    public static boolean isSmartCallEnable() {
        return SmartCallManager.getInstance().isSmartCallEnable();
    }

    public static void refreshUserMobile() {
        SmartCallManager.getInstance().refreshUserMobile();
    }

    /**
     * 获取用户手机号
     */
    public static String getUserMobile() {
        return SmartCallManager.getInstance().getUserMobile();
    }

    public static void reset() {
        // The manager is reset first, so the strategy and mobile refreshes that follow run on a
        // cleared state.
        SmartCallManager.getInstance().reset();
        refreshGatedStrategy();
        refreshUserMobile();
    }
}
