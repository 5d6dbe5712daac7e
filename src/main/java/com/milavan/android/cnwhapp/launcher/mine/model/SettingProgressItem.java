package com.milavan.android.cnwhapp.launcher.mine.model;

import com.milavan.middleware.common.frame.FrameItem;

/**
 * A settings row with a seek bar (volume, screen brightness): its name, icon and progress (0 to
 * 100). Not a SettingItem: the adapter binds every SettingItem as a plain settings row.
 */
public class SettingProgressItem extends FrameItem {

    private int nameResId;
    private String name;
    private int seekbarImageResId;
    private int seekbarProgress;

    public int getNameResId() {
        return nameResId;
    }

    public void setNameResId(int nameResId) {
        this.nameResId = nameResId;
    }

    public String getName() {
        return name;
    }

    public int getSeekbarImageResId() {
        return seekbarImageResId;
    }

    public void setSeekbarImageResId(int seekbarImageResId) {
        this.seekbarImageResId = seekbarImageResId;
    }

    public int getSeekbarProgress() {
        return seekbarProgress;
    }

    public void setSeekbarProgress(int seekbarProgress) {
        this.seekbarProgress = seekbarProgress;
    }
}
