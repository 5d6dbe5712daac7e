/*
 * Holds a status code with a failure message and failure code for a QR check, and carries them
 * across Android Parcels. The Parcel constructor reads the three fields in the same order that
 * writeToParcel writes them, and CREATOR lets the platform rebuild instances and arrays.
 */
package com.milavan.loginsdk.network.response;

import android.os.Parcel;
import android.os.Parcelable;

public class AliPayQRStatus implements Parcelable {

    private int status;
    private String failedMsg;
    private String failedCode;

    /**
     * No-arg constructor for building an instance and then filling it through the setters.
     */
    public AliPayQRStatus() {
    }

    /**
     * Reads an int, then two strings. This must mirror writeToParcel's order, or the fields shift;
     * for example, failedMsg would receive failedCode.
     */
    public AliPayQRStatus(Parcel parcel) {
        status = parcel.readInt();
        failedMsg = parcel.readString();
        failedCode = parcel.readString();
    }

    public static final Parcelable.Creator<AliPayQRStatus> CREATOR = new Parcelable.Creator<AliPayQRStatus>() {
        @Override
        public AliPayQRStatus createFromParcel(Parcel parcel) {
            return new AliPayQRStatus(parcel);
        }

        @Override
        public AliPayQRStatus[] newArray(int size) {
            return new AliPayQRStatus[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(status);
        parcel.writeString(failedMsg);
        parcel.writeString(failedCode);
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getFailedMsg() {
        return failedMsg;
    }

    public void setFailedMsg(String failedMsg) {
        this.failedMsg = failedMsg;
    }

    public String getFailedCode() {
        return failedCode;
    }

    public void setFailedCode(String failedCode) {
        this.failedCode = failedCode;
    }
}
