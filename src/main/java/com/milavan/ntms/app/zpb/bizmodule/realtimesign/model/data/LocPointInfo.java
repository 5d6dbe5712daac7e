/*
 * Holds one named map point (longitude, latitude and a label) and lets Android pass it between
 * components through a Parcel. writeToParcel and the Parcel constructor below must use the same
 * field order.
 */
package com.milavan.ntms.app.zpb.bizmodule.realtimesign.model.data;

import android.os.Parcel;
import android.os.Parcelable;

public class LocPointInfo implements Parcelable {
    public double lng;
    public double lat;
    public String name;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeDouble(this.lng);
        dest.writeDouble(this.lat);
    }

    public LocPointInfo() {
    }

    /**
     * Reads name, then lng, then lat, matching the write order exactly. Reordering only one side
     * would shift every later value.
     */
    protected LocPointInfo(Parcel in) {
        this.name = in.readString();
        this.lng = in.readDouble();
        this.lat = in.readDouble();
    }

    public static final Creator<LocPointInfo> CREATOR = new Creator<LocPointInfo>() {
        @Override
        public LocPointInfo createFromParcel(Parcel source) {
            return new LocPointInfo(source);
        }

        @Override
        public LocPointInfo[] newArray(int size) {
            return new LocPointInfo[size];
        }
    };
}
