package com.milavan.android.cnwhapp.launcher.mine.model;

import com.milavan.middleware.common.frame.FrameItem;

/**
 * A section title row of the mine and settings lists (its name only). Not a SettingItem: the
 * adapter binds every SettingItem as a plain settings row.
 */
public class SettingTitleItem extends FrameItem {

    private int nameResId;
    private String name;

    public int getNameResId() {
        return nameResId;
    }

    public void setNameResId(int nameResId) {
        this.nameResId = nameResId;
    }

    public String getName() {
        return name;
    }
}
