/*
 * Holds one server-listed cause as a code and display text, in the shape ReasonCache.IReason asks
 * for, and is the element type of the cause lists in several replies. It also travels in a Parcel,
 * written and read field by field in a fixed order.
 */
package com.milavan.ntms.app.zyb.mtop.result;

import android.os.Parcel;

import com.milavan.middleware.common.cache.ReasonCache;

/**
 * One cause of a server cause list (refuse, not-scanned, exception causes): its code and the
 * text shown to the user.
 */
public class ReasonItem implements ReasonCache.IReason {
    private String reasonCode;
    private String reasonText;

    public ReasonItem() {
    }

    @Override
    public String getReasonCode() {
        return reasonCode;
    }

    public void setReasonCode(String reasonCode) {
        this.reasonCode = reasonCode;
    }

    @Override
    public String getReasonText() {
        return reasonText;
    }

    public void setReasonText(String reasonText) {
        this.reasonText = reasonText;
    }

    /**
     * Every cause the server lists can be chosen.
     */
    @Override
    public boolean enable() {
        return true;
    }

    /**
     * Returns 0 because the parcel holds only strings and no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.reasonCode);
        dest.writeString(this.reasonText);
    }

    protected ReasonItem(Parcel in) {
        // Must read in the order writeToParcel wrote: code first, then text.
        this.reasonCode = in.readString();
        this.reasonText = in.readString();
    }

    /**
     * Android uses CREATOR to rebuild single items and arrays of them when a list of causes is
     * unparcelled.
     */
    public static final Creator<ReasonItem> CREATOR = new Creator<ReasonItem>() {
        @Override
        public ReasonItem createFromParcel(Parcel source) {
            return new ReasonItem(source);
        }

        @Override
        public ReasonItem[] newArray(int size) {
            return new ReasonItem[size];
        }
    };
}
