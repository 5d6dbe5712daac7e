package com.milavan.ntms.app.zpb.model.sendsms;

import com.milavan.middleware.common.frame.FrameItem;

/**
 * A heading of the SMS template list (the case the templates below are for).
 */
public class SmsTitleItem extends FrameItem {

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
