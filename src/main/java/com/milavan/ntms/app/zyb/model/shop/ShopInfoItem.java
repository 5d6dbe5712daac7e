package com.milavan.ntms.app.zyb.model.shop;

/**
 * Shop-detail info row: icon, text and the action label on the right (empty: no action).
 */
public class ShopInfoItem {
    private int resId;
    private String name;
    private String rightName;

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRightName() {
        return rightName;
    }

    public void setRightName(String rightName) {
        this.rightName = rightName;
    }
}
