/*
 * Describes one customer-profile marker: a type code from the string constants, a description, a
 * date value and a level, and it can move by Parcel or by Java serialization. getTypeStringId maps
 * three of the codes to display strings, and isVip tests for the VIP code.
 */
package com.milavan.ntms.app.zpb.mtop.result;

import android.os.Parcel;
import android.os.Parcelable;

import com.milavan.ntms.app.zpb.R;

import java.io.Serializable;

public class UserPortraitItem implements Parcelable, Serializable {
    public static final String TYPE_XU = "1";
    public static final String TYPE_CUI = "2";
    public static final String TYPE_CHAO = "3";
    public static final String TYPE_ADDRESS_CHANGE = "4";
    public static final String TYPE_VIP = "5";
    public static final String TYPE_DISPATCH_URGE = "6";
    public static final String TYPE_DISPATCH_AGAIN = "7";
    public static final String TYPE_INTERCEPTING = "8";
    public static final String TYPE_SEA_FOOD = "9";
    public static final String TYPE_INTERCEPTING_SUB = "10";
    public static final String TYPE_HEMA = "11";
    public static final String TYPE_MAYBE_OUT_OF_STOCK = "12";//可能缺货
    public static final String TYPE_VALUABLE = "13";//贵品

    public String type;
    public String desc;
    /**
     * Not written to the Parcel, so a copy read back from one has commonDate 0.
     */
    public long commonDate;
    private String level;

    public String getType() {
        return type;
    }

    public String getDesc() {
        return desc;
    }

    public String getLevel() {
        return level;
    }

    public UserPortraitItem() {
    }

    /**
     * Writes type, desc and level in this order, and the Parcel constructor must read them in the
     * same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.type);
        dest.writeString(this.desc);
        dest.writeString(this.level);
    }

    protected UserPortraitItem(Parcel in) {
        this.type = in.readString();
        this.desc = in.readString();
        this.level = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<UserPortraitItem> CREATOR = new Parcelable.Creator<UserPortraitItem>() {
        @Override
        public UserPortraitItem createFromParcel(Parcel source) {
            return new UserPortraitItem(source);
        }

        @Override
        public UserPortraitItem[] newArray(int size) {
            return new UserPortraitItem[size];
        }
    };

    public boolean isVip() {
        return TYPE_VIP.equals(type);
    }

    /**
     * Returns a string resource id for codes "1", "3" and "2", and 0 for any other code, so 0
     * means there is no label. type must be non-null, because switching on a null String throws
     * NullPointerException.
     */
    public int getTypeStringId() {
        switch (type) {
            case TYPE_XU:
                return R.string.user_portrait_xu;
            case TYPE_CHAO:
                return R.string.user_portrait_chao;
            case TYPE_CUI:
                return R.string.user_portrait_cui;
            default:
                return 0;
        }
    }
}
