/*
 * Holds one seal record (operation, operator name, load order code, seal code and an unsealed
 * flag) and flattens it into an Android Parcel. CREATOR then rebuilds an equal object on the
 * receiving side.
 */
package com.milavan.ntms.app.zpb.bizmodule.seal.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SealData implements Parcelable {

    public String sealOperate;

    public String sealOperatorName;

    public String loadOrderCode;

    public String sealCode;

    public boolean unSealed;

    @Override
    public String toString() {
        return "SealData{" +
                "sealOperate='" + sealOperate + '\'' +
                ", sealOperatorName='" + sealOperatorName + '\'' +
                ", loadOrderCode='" + loadOrderCode + '\'' +
                ", sealCode='" + sealCode + '\'' +
                ", unSealed=" + unSealed +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written in a fixed order that the Parcel constructor reads back in that same
        // order. Adding or reordering a field means changing both methods together, or every later
        // value is read into the wrong field.
        dest.writeString(this.sealOperate);
        dest.writeString(this.sealOperatorName);
        dest.writeString(this.loadOrderCode);
        dest.writeString(this.sealCode);
        // The boolean travels as one byte, 1 for true and 0 for false. The reader treats any
        // nonzero byte as true.
        dest.writeByte(this.unSealed ? (byte) 1 : (byte) 0);
    }

    public SealData() {
    }

    protected SealData(Parcel in) {
        this.sealOperate = in.readString();
        this.sealOperatorName = in.readString();
        this.loadOrderCode = in.readString();
        this.sealCode = in.readString();
        this.unSealed = in.readByte() != 0;
    }

    public static final Parcelable.Creator<SealData> CREATOR = new Parcelable.Creator<SealData>() {
        @Override
        public SealData createFromParcel(Parcel source) {
            return new SealData(source);
        }

        @Override
        public SealData[] newArray(int size) {
            return new SealData[size];
        }
    };
}
