/*
 * Holds the data for one setting row as plain fields with getters and setters, which the setting
 * view holders read when they bind. Most texts come in pairs, a string resource id and a literal
 * string. An id left at 0 counts as unset, since the holders only use ids greater than zero, and
 * the literal is used in its place. The right image likewise pairs a drawable id with a Bitmap.
 */
package com.milavan.android.cnwhapp.launcher.mine.model;

import android.graphics.Bitmap;

import com.milavan.middleware.common.frame.FrameItem;

public class SettingItem extends FrameItem {
    private int nameResId;
    private String name;
    private int leftImageResId;
    private int infoResId;
    private String info;
    private int rightInfoResId;
    private String rightInfo;
    /**
     * hasRightSwitch decides whether the switch is shown at all; rightSwitch is its on state and
     * only takes effect when hasRightSwitch is true.
     */
    private boolean hasRightSwitch;
    private boolean rightSwitch;
    private int rightResId;
    private Bitmap rightImage;
    /**
     * Info colour can be given either as a colour value or as a colour resource id; these start at
     * -1 and 0.
     */
    private int infoColor = -1;
    private int infoColorResId = 0;

    public void setLeftImageResId(int leftImageResId) {
        this.leftImageResId = leftImageResId;
    }

    public int getLeftImageResId() {
        return leftImageResId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getRightInfo() {
        return rightInfo;
    }

    public void setRightInfo(String rightInfo) {
        this.rightInfo = rightInfo;
    }

    public boolean isHasRightSwitch() {
        return hasRightSwitch;
    }

    public void setHasRightSwitch(boolean hasRightSwitch) {
        this.hasRightSwitch = hasRightSwitch;
    }

    public boolean isRightSwitch() {
        return rightSwitch;
    }

    public void setRightSwitch(boolean rightSwitch) {
        this.rightSwitch = rightSwitch;
    }

    public Bitmap getRightImage() {
        return rightImage;
    }

    public void setRightImage(Bitmap rightImage) {
        this.rightImage = rightImage;
    }

    public int getNameResId() {
        return nameResId;
    }

    public void setNameResId(int nameResId) {
        this.nameResId = nameResId;
    }

    public int getInfoResId() {
        return infoResId;
    }

    public void setInfoResId(int infoResId) {
        this.infoResId = infoResId;
    }

    public int getRightInfoResId() {
        return rightInfoResId;
    }

    public void setRightInfoResId(int rightInfoResId) {
        this.rightInfoResId = rightInfoResId;
    }

    public int getRightResId() {
        return rightResId;
    }

    public void setRightResId(int rightResId) {
        this.rightResId = rightResId;
    }

    public void setInfoColor(int infoColor) {
        this.infoColor = infoColor;
    }

    public void setInfoColorResId(int infoColorResId) {
        this.infoColorResId = infoColorResId;
    }

    public int getInfoColor() {
        return infoColor;
    }

    public int getInfoColorResId() {
        return infoColorResId;
    }
}
