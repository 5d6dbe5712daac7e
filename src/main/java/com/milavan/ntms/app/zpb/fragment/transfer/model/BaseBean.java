/*
 * A value and display-text pair that can travel in a Bundle or Intent through Parcelable; SiteBean
 * and ReasonBean extend it without adding fields.
 */
package com.milavan.ntms.app.zpb.fragment.transfer.model;

import android.os.Parcel;
import android.os.Parcelable;

public class BaseBean implements Parcelable{
    public String value;
    public String text;

    @Override
    public String toString() {
        return "SiteBean{" +
                "value='" + value + '\'' +
                ", text='" + text + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order, value then text, must match the read order in the Parcel constructor,
        // or the two fields swap.
        dest.writeString(this.value);
        dest.writeString(this.text);
    }

    public BaseBean() {
    }

    protected BaseBean(Parcel in) {
        this.value = in.readString();
        this.text = in.readString();
    }

    public static final Creator<BaseBean> CREATOR = new Creator<BaseBean>() {
        @Override
        public BaseBean createFromParcel(Parcel source) {
            return new BaseBean(source);
        }

        @Override
        public BaseBean[] newArray(int size) {
            return new BaseBean[size];
        }
    };
}
