package com.milavan.middleware.common.config;

import com.alibaba.fastjson.JSONObject;

/**
 * The simple home layout, read from the remote common config when the home screen starts: whether
 * the bottom tabs are hidden on the work tab and whether every permission is listed on the home
 * screen. Both are off until setup finds them on, and after reset.
 */
public class SimpleHomeConfig {

    static final String KEY_HIDE_HOME_BOTTOM_TABS = "simple_home_hide_bottom_tabs";
    static final String KEY_SHOW_ALL_PERMISSIONS = "simple_home_show_all_permissions";

    private static boolean sHideHomeBottomTabs;
    private static boolean sShowAllPermissionsOnHome;

    public static void setup() {
        JSONObject config = Config.getOrangeConfig();
        if (config == null) {
            return;
        }
        sHideHomeBottomTabs = Boolean.TRUE.equals(config.getBoolean(KEY_HIDE_HOME_BOTTOM_TABS));
        sShowAllPermissionsOnHome = Boolean.TRUE.equals(config.getBoolean(KEY_SHOW_ALL_PERMISSIONS));
    }

    public static void reset() {
        sHideHomeBottomTabs = false;
        sShowAllPermissionsOnHome = false;
    }

    public static boolean isHideHomeBottomTabs() {
        return sHideHomeBottomTabs;
    }

    public static boolean isShowAllPermissionsOnHome() {
        return sShowAllPermissionsOnHome;
    }
}
