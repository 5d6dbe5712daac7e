/*
 * Parcelable holder for a list of WayBillGroupItem: writeToParcel emits the typed list, and the
 * protected constructor, reached through CREATOR, reads it back with WayBillGroupItem.CREATOR.
 */
package com.milavan.ntms.app.zpb.mtop.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.milavan.ntms.app.zpb.mtop.result.WayBillGroupItem;

import java.util.ArrayList;
import java.util.List;

public class WayBillGroupData implements Parcelable {

    private List<WayBillGroupItem> result;

    /**
     * Never returns null: a missing list is replaced by a new empty ArrayList that is stored, so
     * edits to it persist.
     */
    public List<WayBillGroupItem> getResult() {
        if (result == null) {
            result = new ArrayList<>();
        }
        return result;
    }

    public void setResult(List<WayBillGroupItem> result) {
        this.result = result;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.result);
    }

    public WayBillGroupData() {
    }

    protected WayBillGroupData(Parcel in) {
        this.result = in.createTypedArrayList(WayBillGroupItem.CREATOR);
    }

    public static final Parcelable.Creator<WayBillGroupData> CREATOR = new Parcelable.Creator<WayBillGroupData>() {
        @Override
        public WayBillGroupData createFromParcel(Parcel source) {
            return new WayBillGroupData(source);
        }

        @Override
        public WayBillGroupData[] newArray(int size) {
            return new WayBillGroupData[size];
        }
    };

    /**
     * Zero flags that the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
