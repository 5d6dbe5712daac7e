package com.milavan.android.cnwhapp.launcher.mine.model;

/**
 * A settings row with a seek bar (volume, screen brightness): its icon and its progress (0 to
 * 100).
 */
public class SettingProgressItem extends SettingItem {

    private int seekbarImageResId;
    private int seekbarProgress;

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
