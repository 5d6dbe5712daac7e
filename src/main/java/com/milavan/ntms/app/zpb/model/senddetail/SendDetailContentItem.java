/*
 * A mutable detail row holding a name, a value and two int resource ids for the left and right
 * sides. Nothing is initialised here, so unset ids stay 0 and unset name and value stay null.
 */
package com.milavan.ntms.app.zpb.model.senddetail;

import com.milavan.middleware.common.frame.FrameItem;

public class SendDetailContentItem extends FrameItem {

    private int rightResId;

    private String name;

    private int leftResId;

    private String value;

    public int getRightResId() {
        return rightResId;
    }
    public void setRightResId(int rightResId) {
        this.rightResId = rightResId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getLeftResId() {
        return leftResId;
    }

    public void setLeftResId(int leftResId) {
        this.leftResId = leftResId;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
