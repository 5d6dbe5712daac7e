package com.milavan.ntms.app.zpb.model.sendsms;

import com.milavan.middleware.common.frame.FrameItem;

/**
 * A template text of the SMS template list, its placeholders filled by SMSManager.
 */
public class SmsContentItem extends FrameItem {

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
