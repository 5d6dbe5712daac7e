/*
 * A FrameItem that carries a placeholder's height, a background resource id and a background
 * colour; it only stores these three ints and adds no behaviour of its own.
 */
package com.milavan.android.cnwhapp.launcher.main.model;

import com.milavan.middleware.common.frame.FrameItem;

public class PlaceHolderModel extends FrameItem {
    private int height;
    private int backgroupResId; //背景资源
    private int backgroup; //背景颜色

    public PlaceHolderModel() {
    }

    /**
     * Stores the three values as given, with no range checks; the no-arg constructor leaves all
     * three at zero.
     */
    public PlaceHolderModel(int height, int backgroupResId, int backgroup) {
        this.height = height;
        this.backgroupResId = backgroupResId;
        this.backgroup = backgroup;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getBackgroupResId() {
        return backgroupResId;
    }

    public void setBackgroupResId(int backgroupResId) {
        this.backgroupResId = backgroupResId;
    }

    public int getBackgroup() {
        return backgroup;
    }

    public void setBackgroup(int backgroup) {
        this.backgroup = backgroup;
    }
}
