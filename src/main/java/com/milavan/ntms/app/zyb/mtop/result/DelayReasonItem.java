/*
 * Holds one delay reason as a code and a display name that can pass between Android components in
 * a Parcel; writeToParcel and the Parcel constructor move the two strings in the same order, and
 * CREATOR is what Android uses to rebuild the item on the other side.
 */
package com.milavan.ntms.app.zyb.mtop.result;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 延时原因: one reason of the delay list (code and the name shown).
 */
public class DelayReasonItem implements Parcelable {
    private String code;
    private String name;

    public DelayReasonItem() {
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.code);
        dest.writeString(this.name);
    }

    protected DelayReasonItem(Parcel in) {
        // Reads must follow the write order, code then name; swapping either side would put each
        // value in the other field.
        this.code = in.readString();
        this.name = in.readString();
    }

    public static final Parcelable.Creator<DelayReasonItem> CREATOR = new Parcelable.Creator<DelayReasonItem>() {
        @Override
        public DelayReasonItem createFromParcel(Parcel source) {
            return new DelayReasonItem(source);
        }

        @Override
        public DelayReasonItem[] newArray(int size) {
            return new DelayReasonItem[size];
        }
    };
}
