/*
 * Carries one bill entry's five strings (bill number, phone, name, pick-up code and supplier code)
 * and can be both passed through an Android Parcel and written with Java serialization.
 * writeToParcel and the Parcel constructor, reached through CREATOR, must move the fields in the
 * same order, while the public no-arg constructor serves callers that fill fields through the
 * setters.
 */
package com.milavan.android.sms.model.bill;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 发送短信信息Model
 */
public class BillItem implements Parcelable, Serializable {
    /**
     * Pinned so Java serialization still accepts earlier streams when fields are added or removed.
     */
    private static final long serialVersionUID = -3020677922549732967L;

    /**
     * 单号
     */
    private String billNO;

    /**
     * 电话号码
     */
    private String phoneNO;

    private String name;

    /**
     * 取件码
     */
    private String pickUpCode;

    /**
     * 服务商编码
     */
    private String supplierCode;

    public String getBillNO() {
        return billNO;
    }

    public void setBillNO(String billNO) {
        this.billNO = billNO;
    }

    public String getPhoneNO() {
        return phoneNO;
    }

    public void setPhoneNO(String phoneNO) {
        this.phoneNO = phoneNO;
    }

    public String getName() {
        return name;
    }

    /**
     * The only setter in this class that returns this, so chaining works from setName but not from
     * the others.
     */
    public BillItem setName(String name) {
        this.name = name;
        return this;
    }

    public String getSupplierCode() {
        return supplierCode;
    }

    public void setSupplierCode(String supplierCode) {
        this.supplierCode = supplierCode;
    }

    public String getPickUpCode() {
        return pickUpCode;
    }

    public void setPickUpCode(String pickUpCode) {
        this.pickUpCode = pickUpCode;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors; all five fields are plain strings.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the parcel layout and must match the Parcel constructor exactly; a null
        // string round-trips as null.
        dest.writeString(this.billNO);
        dest.writeString(this.phoneNO);
        dest.writeString(this.name);
        dest.writeString(this.pickUpCode);
        dest.writeString(this.supplierCode);
    }

    public BillItem() {
    }

    protected BillItem(Parcel in) {
        this.billNO = in.readString();
        this.phoneNO = in.readString();
        this.name = in.readString();
        this.pickUpCode = in.readString();
        this.supplierCode = in.readString();
    }

    /**
     * Android looks up this static field by name to rebuild instances from a Parcel; newArray
     * serves arrays of BillItem.
     */
    public static final Parcelable.Creator<BillItem> CREATOR = new Parcelable.Creator<BillItem>() {
        @Override
        public BillItem createFromParcel(Parcel source) {
            return new BillItem(source);
        }

        @Override
        public BillItem[] newArray(int size) {
            return new BillItem[size];
        }
    };
}
