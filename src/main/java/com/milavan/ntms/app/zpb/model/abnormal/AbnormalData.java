/*
 * Holds one exception record and lets it travel in a Bundle through Parcelable. writeToParcel and
 * the Parcel constructor must handle the same fields in the same order, because a Parcel carries
 * no field names. Adding a field means adding it at the same place in both.
 */
package com.milavan.ntms.app.zpb.model.abnormal;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * One reported exception as the list API returns it; handed to the reply thread in a Bundle.
 */
public class AbnormalData implements Parcelable {

    public String id;
    public String waybillNo;
    public String gmtCreate;
    public String exceptionTypeDesc;
    public String exceptionContent;
    public boolean haveNewReplay;
    public List<String> exceptionDetailImageList;

    public AbnormalData() {
    }

    /**
     * Reads in the order writeToParcel writes: five strings, one byte, then the string list.
     */
    protected AbnormalData(Parcel in) {
        id = in.readString();
        waybillNo = in.readString();
        gmtCreate = in.readString();
        exceptionTypeDesc = in.readString();
        exceptionContent = in.readString();
        // The boolean travels as one byte, 1 for true, and any non-zero byte reads back as true.
        haveNewReplay = in.readByte() != 0;
        // When a null list was written, createStringArrayList gives back null, so a missing image
        // list stays null rather than empty.
        exceptionDetailImageList = in.createStringArrayList();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(waybillNo);
        dest.writeString(gmtCreate);
        dest.writeString(exceptionTypeDesc);
        dest.writeString(exceptionContent);
        dest.writeByte((byte) (haveNewReplay ? 1 : 0));
        dest.writeStringList(exceptionDetailImageList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this public static CREATOR to rebuild the object, or an array of it, from a
     * Parcel.
     */
    public static final Creator<AbnormalData> CREATOR = new Creator<AbnormalData>() {
        @Override
        public AbnormalData createFromParcel(Parcel in) {
            return new AbnormalData(in);
        }

        @Override
        public AbnormalData[] newArray(int size) {
            return new AbnormalData[size];
        }
    };

    @Override
    public String toString() {
        return "AbnormalData{" +
                "id='" + id + '\'' +
                ", waybillNo='" + waybillNo + '\'' +
                ", gmtCreate='" + gmtCreate + '\'' +
                ", exceptionTypeDesc='" + exceptionTypeDesc + '\'' +
                ", exceptionContent='" + exceptionContent + '\'' +
                ", haveNewReplay=" + haveNewReplay +
                ", exceptionDetailImageList=" + exceptionDetailImageList +
                '}';
    }
}
