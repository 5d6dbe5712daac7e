/*
 * Holds the state of one call (status code, message and an up-package id) and supports both Parcel
 * transfer and Java serialization, so it can sit in QueryCallStateData's list. The three status
 * constants give the meaning of the code. A new item's code is 0, which equals STATUS_UNCALL until
 * something sets it.
 */
package com.milavan.ntms.app.zpb.mtop.result;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class QueryCallStateItem implements Parcelable, Serializable {
    public static final int STATUS_SUCC = 1;
    public static final int STATUS_FAIL = -1;
    public static final int STATUS_UNCALL = 0;

    private int statusCode;
    private String statusMsg;
    private String upPackageId;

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

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.statusCode);
        dest.writeString(this.statusMsg);
        dest.writeString(this.upPackageId);
    }

    public QueryCallStateItem() {
    }

    /**
     * Reads the int and then the two strings, the order writeToParcel writes them in.
     */
    protected QueryCallStateItem(Parcel in) {
        this.statusCode = in.readInt();
        this.statusMsg = in.readString();
        this.upPackageId = in.readString();
    }

    /**
     * Passed to createTypedArrayList in QueryCallStateData to rebuild each list entry.
     */
    public static final Creator<QueryCallStateItem> CREATOR = new Creator<QueryCallStateItem>() {
        @Override
        public QueryCallStateItem createFromParcel(Parcel source) {
            return new QueryCallStateItem(source);
        }

        @Override
        public QueryCallStateItem[] newArray(int size) {
            return new QueryCallStateItem[size];
        }
    };
}
