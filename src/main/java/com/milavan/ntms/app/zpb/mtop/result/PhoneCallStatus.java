/*
 * Holds one call status (numeric code, message and an up-package id) and moves it between Android
 * components as a Parcel. A Parcel carries no field names, so writeToParcel and the Parcel
 * constructor must handle the three fields in the same order. CREATOR is the hook the platform
 * uses to rebuild instances.
 */
package com.milavan.ntms.app.zpb.mtop.result;

import android.os.Parcel;
import android.os.Parcelable;

public class PhoneCallStatus implements Parcelable {
    private int statusCode;
    private String statusMsg;
    private String upPackageId;

    public PhoneCallStatus() {
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public String getStatusMsg() {
        return statusMsg;
    }

    public void setStatusMsg(String statusMsg) {
        this.statusMsg = statusMsg;
    }

    public String getUpPackageId() {
        return upPackageId;
    }

    public void setUpPackageId(String upPackageId) {
        this.upPackageId = upPackageId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the int first and then the two strings; changing this order without changing the
     * constructor to match would shift every value it reads back.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.statusCode);
        dest.writeString(this.statusMsg);
        dest.writeString(this.upPackageId);
    }

    protected PhoneCallStatus(Parcel in) {
        this.statusCode = in.readInt();
        this.statusMsg = in.readString();
        this.upPackageId = in.readString();
    }

    public static final Creator<PhoneCallStatus> CREATOR = new Creator<PhoneCallStatus>() {
        @Override
        public PhoneCallStatus createFromParcel(Parcel source) {
            return new PhoneCallStatus(source);
        }

        @Override
        public PhoneCallStatus[] newArray(int size) {
            return new PhoneCallStatus[size];
        }
    };
}
