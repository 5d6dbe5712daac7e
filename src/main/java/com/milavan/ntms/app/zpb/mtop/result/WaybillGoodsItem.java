/*
 * Holds one goods entry: name, unit and total price, count, weight, volume and sku. Number fields
 * start at zero and strings at null until they are set.
 */
package com.milavan.ntms.app.zpb.mtop.result;

public class WaybillGoodsItem {
    private String itemName;
    private double itemUnitPrice;
    private double itemTotalPrice;
    private long itemNum;
    private double weight;
    private double volume;
    private String sku;

    public WaybillGoodsItem() {
    }

    /**
     * Each setter returns this so calls can be chained, as in new
     * WaybillGoodsItem().setItemNum(2).setWeight(1.5). itemName and both prices have no setter in
     * this class.
     */
    public WaybillGoodsItem setItemNum(long itemNum) {
        this.itemNum = itemNum;
        return this;
    }

    public WaybillGoodsItem setWeight(double weight) {
        this.weight = weight;
        return this;
    }

    public WaybillGoodsItem setVolume(double volume) {
        this.volume = volume;
        return this;
    }

    public WaybillGoodsItem setSku(String sku) {
        this.sku = sku;
        return this;
    }

    public String getItemName() {
        return this.itemName;
    }

    public double getItemUnitPrice() {
        return this.itemUnitPrice;
    }

    public double getItemTotalPrice() {
        return this.itemTotalPrice;
    }

    public long getItemNum() {
        return this.itemNum;
    }

    public double getWeight() {
        return this.weight;
    }

    public double getVolume() {
        return this.volume;
    }

    public String getSku() {
        return this.sku;
    }
}
