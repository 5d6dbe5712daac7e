package com.milavan.android.cnwhapp.launcher.mine.model;

/**
 * The log-out row at the end of the mine list.
 */
public class SettingLogoutItem extends SettingItem {

    public SettingLogoutItem(int type) {
        setType(type);
    }
}
