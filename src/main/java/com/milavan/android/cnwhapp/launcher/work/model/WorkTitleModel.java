package com.milavan.android.cnwhapp.launcher.work.model;

import com.milavan.middleware.common.frame.FrameItem;

/**
 * The title row of a permission group in a product's work grid.
 */
public class WorkTitleModel extends FrameItem {

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
