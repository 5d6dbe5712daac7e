/*
 * Parcelable holder for one gyroscope sample: an identifier, angular velocity about X, Y and Z,
 * and a timestamp. writeToParcel and the Parcel constructor share the order id, palstanceX,
 * palstanceY, palstanceZ, time; the two must change together or restored samples will carry
 * shifted values.
 */
package com.milavan.ntms.app.zpb.sensor;

import android.os.Parcel;
import android.os.Parcelable;

public class GYRSensorInfoModel implements Parcelable{

    /**
     * 唯一标识
     */
    public String id;

    /** 角速度X */
    public float palstanceX;

    /** 角速度Y */
    public float palstanceY;

    /** 角速度Z */
    public float palstanceZ;


    //时间戳
    public long time;

    /**
     * Reads in the same order writeToParcel writes, which is what lets CREATOR rebuild an equal
     * object.
     */
    protected GYRSensorInfoModel(Parcel in) {
        id = in.readString();
        palstanceX = in.readFloat();
        palstanceY = in.readFloat();
        palstanceZ = in.readFloat();
        time = in.readLong();
    }

    public GYRSensorInfoModel(){}

    public static final Creator<GYRSensorInfoModel> CREATOR = new Creator<GYRSensorInfoModel>() {
        @Override
        public GYRSensorInfoModel createFromParcel(Parcel in) {
            return new GYRSensorInfoModel(in);
        }

        @Override
        public GYRSensorInfoModel[] newArray(int size) {
            return new GYRSensorInfoModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeFloat(palstanceX);
        dest.writeFloat(palstanceY);
        dest.writeFloat(palstanceZ);
        dest.writeLong(time);
    }
}
