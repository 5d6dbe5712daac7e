/*
 * Holds one goods line of a waybill: item id and name, quantity and unit, barcode, order and
 * waybill codes, sign time and count, a status, a refuse cause, a selected tag position and a
 * back-reference to its WaybillItem. All of it travels through an Android Parcel, and two items
 * are equal when their itemId and itemName match.
 */
package com.milavan.ntms.app.zyb.mtop.result;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * Description: 商品信息
 */

public class SkuItem implements Parcelable {
    /**
     * Two skuStatus values are named here, 600 for signed and 700 for sign failed. Other values
     * are not named in this class.
     */
    public static final int STATUS_SKU_SIGN_SUCCESS = 600; // 签收成功状态
    public static final int STATUS_SKU_SIGN_FAILED = 700;  // 签收失败状态

    public String getItemBarCode() {
        return itemBarCode;
    }

    public void setItemBarCode(String itemBarCode) {
        this.itemBarCode = itemBarCode;
    }
    /**
     * Only stored and parcelled here; nothing in this class reads it.
     */
    private int selectTagPosition;

    public int getSelectTagPosition() {
        return selectTagPosition;
    }

    public void setSelectTagPosition(int selectTagPosition) {
        this.selectTagPosition = selectTagPosition;
    }

    private String itemId;
    private String transOrderCode;

    private String itemBarCode;

    private String signTime;
    private int signNum;

    private int skuStatus;

    private WaybillItem mParent;

    public int getSkuStatus() {
        return skuStatus;
    }

    public void setSkuStatus(int skuStatus) {
        this.skuStatus = skuStatus;
    }

    public String getSignTime() {
        return signTime;
    }

    public void setSignTime(String signTime) {
        this.signTime = signTime;
    }

    public int getSignNum() {
        return signNum;
    }

    public void setSignNum(int signNum) {
        this.signNum = signNum;
    }

    public void setParent(WaybillItem waybillItem) {
        mParent = waybillItem;
    }

    public WaybillItem getParent() {
        return mParent;
    }

    /**
     * 订单编号
     */
    public String getTransOrderCode() {
        return transOrderCode;
    }

    public void setTransOrderCode(String transOrderCode) {
        this.transOrderCode = transOrderCode;
    }

    /**
     * 运单号
     */
    private String waybillCode;

    public String getWaybillCode() {
        return waybillCode;
    }

    public void setWaybillCode(String waybillCode) {
        this.waybillCode = waybillCode;
    }

    /**
     * 商品数量
     */
    private int itemNum;

    public int getItemNum() {
        return itemNum;
    }

    public void setItemNum(int itemNum) {
        this.itemNum = itemNum;
    }

    /**
     * 商品单位
     */
    private String itemUnit;

    public String getItemUnit() {
        return itemUnit;
    }

    public void setItemUnit(String itemUnit) {
        this.itemUnit = itemUnit;
    }

    /**
     * 商品名字
     */
    private String itemName;

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getRefuseCause() {
        return refuseCause;
    }

    public void setRefuseCause(String refuseCause) {
        this.refuseCause = refuseCause;
    }

    private String refuseCause;
    public SkuItem() {

    }

    /**
     * TextUtils.equals treats two null ids or names as equal. The argument is cast without a type
     * check, so a non-SkuItem argument throws ClassCastException and null throws
     * NullPointerException.
     */
    @Override
    public boolean equals(Object obj) {
        return TextUtils.equals(itemId, ((SkuItem) obj).getItemId())
               && TextUtils.equals(itemName, ((SkuItem) obj).getItemName());
    }

    /**
     * Fields are read in exactly the order writeToParcel writes them. The parent is rebuilt with
     * WaybillItem's class loader, so each unparcelled SkuItem gets its own separate WaybillItem
     * instance.
     */
    protected SkuItem(Parcel in) {
        itemId = in.readString();
        transOrderCode = in.readString();
        waybillCode = in.readString();
        itemNum = in.readInt();
        itemUnit = in.readString();
        itemName = in.readString();
        skuStatus = in.readInt();
        mParent = in.readParcelable(WaybillItem.class.getClassLoader());
        signTime = in.readString();
        signNum = in.readInt();
        itemBarCode = in.readString();
        refuseCause = in.readString();
        selectTagPosition = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(itemId);
        dest.writeString(transOrderCode);
        dest.writeString(waybillCode);
        dest.writeInt(itemNum);
        dest.writeString(itemUnit);
        dest.writeString(itemName);
        dest.writeInt(skuStatus);
        // Unlike ShopItem, this writes the whole parent WaybillItem into the parcel, and a null
        // parent reads back as null.
        dest.writeParcelable(mParent, flags);
        dest.writeString(signTime);
        dest.writeInt(signNum);
        dest.writeString(itemBarCode);
        dest.writeString(refuseCause);
        dest.writeInt(selectTagPosition);
    }

    /**
     * Required by the Parcelable contract. It delegates to the protected Parcel constructor.
     */
    public static final Parcelable.Creator<SkuItem> CREATOR = new Parcelable.Creator<SkuItem>() {
        @Override
        public SkuItem createFromParcel(Parcel in) {
            return new SkuItem(in);
        }

        @Override
        public SkuItem[] newArray(int size) {
            return new SkuItem[size];
        }
    };
}
