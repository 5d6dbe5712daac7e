/*
 * Parcelable holder for a list of WayBillItem; the getter lazily supplies an empty list, and the
 * parcel form carries only that list, using WayBillItem.CREATOR to rebuild each element.
 */
package com.milavan.ntms.app.zpb.mtop.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.milavan.ntms.app.zpb.mtop.result.WayBillItem;

import java.util.ArrayList;
import java.util.List;

public class WayBillData implements Parcelable {

    private List<WayBillItem> result;

    /**
     * Creates and keeps an empty ArrayList on first call when none is set, so later adds through
     * the returned list are retained.
     */
    public List<WayBillItem> getResult() {
        if (result == null) {
            result = new ArrayList<>();
        }
        return result;
    }

    public void setResult(List<WayBillItem> result) {
        this.result = result;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.result);
    }

    public WayBillData() {
    }

    /**
     * Reads the list in the order writeToParcel wrote it; a null list written out comes back null,
     * and getResult then replaces it with an empty one.
     */
    protected WayBillData(Parcel in) {
        this.result = in.createTypedArrayList(WayBillItem.CREATOR);
    }

    public static final Parcelable.Creator<WayBillData> CREATOR = new Parcelable.Creator<WayBillData>() {
        @Override
        public WayBillData createFromParcel(Parcel source) {
            return new WayBillData(source);
        }

        @Override
        public WayBillData[] newArray(int size) {
            return new WayBillData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "WayBillData{" +
                "result=" + result +
                '}';
    }
}
