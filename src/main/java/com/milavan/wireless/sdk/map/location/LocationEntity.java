package com.milavan.wireless.sdk.map.location;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A position as LocationService hands it to its listeners across the binder: latitude and
 * longitude as decimal text, the time of the fix and the address AMap gave for it.
 */
public class LocationEntity implements Parcelable {

    public String latitude;
    public String longitude;
    public long time;
    public String address;

    public LocationEntity() {
    }

    protected LocationEntity(Parcel in) {
        latitude = in.readString();
        longitude = in.readString();
        time = in.readLong();
        address = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(latitude);
        dest.writeString(longitude);
        dest.writeLong(time);
        dest.writeString(address);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<LocationEntity> CREATOR = new Creator<LocationEntity>() {
        @Override
        public LocationEntity createFromParcel(Parcel in) {
            return new LocationEntity(in);
        }

        @Override
        public LocationEntity[] newArray(int size) {
            return new LocationEntity[size];
        }
    };
}
