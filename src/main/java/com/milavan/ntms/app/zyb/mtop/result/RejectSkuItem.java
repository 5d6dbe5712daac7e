/*
 * Describes one rejected SKU of a part rejection as a plain bean, with a getter and setter per
 * field and no checks of its own.
 */
package com.milavan.ntms.app.zyb.mtop.result;

/**
 * One rejected SKU of a part rejection, sent as JSON in rejectPkgs (counts as strings).
 */
public class RejectSkuItem {
    private String itemId;
    private String itemName;
    private String itemUnit;
    /**
     * signNum and itemNum are strings, not numbers, so any arithmetic on them needs parsing first,
     * and a value such as "" or "2.5" is stored as is.
     */
    private String signNum;
    private String itemNum;
    private String refuseCause;

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getItemUnit() {
        return itemUnit;
    }

    public void setItemUnit(String itemUnit) {
        this.itemUnit = itemUnit;
    }

    public String getSignNum() {
        return signNum;
    }

    public void setSignNum(String signNum) {
        this.signNum = signNum;
    }

    public String getItemNum() {
        return itemNum;
    }

    public void setItemNum(String itemNum) {
        this.itemNum = itemNum;
    }

    public String getRefuseCause() {
        return refuseCause;
    }

    public void setRefuseCause(String refuseCause) {
        this.refuseCause = refuseCause;
    }
}
