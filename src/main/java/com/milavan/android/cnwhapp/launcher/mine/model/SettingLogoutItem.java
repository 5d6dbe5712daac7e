package com.milavan.android.cnwhapp.launcher.mine.model;

import com.milavan.middleware.common.frame.FrameItem;

/**
 * The log-out row at the end of the mine list. Not a SettingItem: the adapter binds every
 * SettingItem as a plain settings row.
 */
public class SettingLogoutItem extends FrameItem {

    private int nameResId;
    private String name;

    public SettingLogoutItem(int type) {
        setType(type);
    }

    public int getNameResId() {
        return nameResId;
    }

    public String getName() {
        return name;
    }
}
