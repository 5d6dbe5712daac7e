/*
 * Plain holder for a shop-detail count row: icon resource, label, detail text and fold state. The
 * row's adapter reads and flips the unfold flag.
 */
package com.milavan.ntms.app.zyb.model.shop;

/**
 * Shop-detail count row (orders or parcels) that unfolds to list their codes.
 */
public class ShopOrderItem {
    private int resId;
    /**
     * Stored as a CharSequence, so the label can carry styled spans rather than only plain text.
     */
    private CharSequence name;
    private String info;
    /**
     * False by default, so a new row starts folded.
     */
    private boolean unfold;

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public CharSequence getName() {
        return name;
    }

    public void setName(CharSequence name) {
        this.name = name;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public boolean isUnfold() {
        return unfold;
    }

    public void setUnfold(boolean unfold) {
        this.unfold = unfold;
    }
}
