/*
 * Parcelable holder for two lists of WayBillGroupItemV2, a result list and a dispatch list, each
 * created lazily on first access. Only result travels through the parcel, so a copy made by
 * CREATOR starts without a dispatch list until getDispatchResult creates an empty one.
 */
package com.milavan.ntms.app.zpb.mtop.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.milavan.ntms.app.zpb.mtop.result.WayBillGroupItemV2;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class WayBillGroupDataV2 implements Parcelable {
    private List<WayBillGroupItemV2> result;
    private List<WayBillGroupItemV2> dispatchResult;

    public List<WayBillGroupItemV2> getResult() {
        if (result == null) {
            result = new ArrayList<>();
        }
        return result;
    }

    /**
     * Synchronized, so threads calling it together share one LinkedList instead of each storing
     * its own; getResult has no such lock.
     */
    public synchronized List<WayBillGroupItemV2> getDispatchResult() {
        if (dispatchResult == null) {
            dispatchResult = new LinkedList<>();
        }
        return dispatchResult;
    }

    public void setResult(List<WayBillGroupItemV2> result) {
        this.result = result;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read in the protected constructor, which expects just
        // this one typed list.
        dest.writeTypedList(this.result);
    }

    public WayBillGroupDataV2() {
    }

    protected WayBillGroupDataV2(Parcel in) {
        this.result = in.createTypedArrayList(WayBillGroupItemV2.CREATOR);
    }

    public static final Parcelable.Creator<WayBillGroupDataV2> CREATOR = new Parcelable.Creator<WayBillGroupDataV2>() {
        @Override
        public WayBillGroupDataV2 createFromParcel(Parcel source) {
            return new WayBillGroupDataV2(source);
        }

        @Override
        public WayBillGroupDataV2[] newArray(int size) {
            return new WayBillGroupDataV2[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
