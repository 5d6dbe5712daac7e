/*
 * Parcelable holder for one accelerometer sample: an identifier, the X, Y and Z acceleration and a
 * timestamp. The Parcel constructor reads fields in the exact order writeToParcel writes them (id,
 * x, y, z, time), so any added field must be placed at the same position in both.
 */
package com.milavan.ntms.app.zpb.sensor;

import android.os.Parcel;
import android.os.Parcelable;

public class ACCSensorInfoModel implements Parcelable{

    /**
     * 唯一标识
     */
    public String id;

    /** 加速度X */
    public float x;

    /** 加速度Y */
    public float y;

    /** 加速度Z */
    public float z;

    //时间戳
    public long time;

    public ACCSensorInfoModel(){}

    /**
     * Read order must mirror writeToParcel; swapping two float reads would silently exchange axes.
     */
    protected ACCSensorInfoModel(Parcel in) {
        id = in.readString();
        x = in.readFloat();
        y = in.readFloat();
        z = in.readFloat();
        time = in.readLong();
    }

    public static final Creator<ACCSensorInfoModel> CREATOR = new Creator<ACCSensorInfoModel>() {
        @Override
        public ACCSensorInfoModel createFromParcel(Parcel in) {
            return new ACCSensorInfoModel(in);
        }

        @Override
        public ACCSensorInfoModel[] newArray(int size) {
            return new ACCSensorInfoModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(id);
        dest.writeFloat(x);
        dest.writeFloat(y);
        dest.writeFloat(z);
        dest.writeLong(time);
    }
}
