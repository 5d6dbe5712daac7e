/*
 * Holds the list of store items returned for a trunk load and passes lookups and parent wiring
 * down to them. getResult creates an empty list on first access, so callers never get null from
 * it, and getTheOnlyTrunkStoreItem treats the first element as the sole store item. After the list
 * is set or unparceled, updateRelation should run so each order item points back to its store
 * item, because that link is not written to the parcel.
 */
package com.milavan.ntms.app.zyb.mtop.result.trunk;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.LinkedList;
import java.util.List;

public class TrunkLoadData implements Parcelable {
    private List<TrunkStoreItem> result;

    public List<TrunkStoreItem> getResult() {
        if (result == null) {
            result = new LinkedList<>();
        }
        return result;
    }

    public void setResult(List<TrunkStoreItem> result) {
        this.result = result;
    }

    /**
     * Returns the first element, or null when the list is empty or its first slot is null; any
     * later elements are ignored.
     */
    public TrunkStoreItem getTheOnlyTrunkStoreItem() {
        List<TrunkStoreItem> storeItems = getResult();
        if (!storeItems.isEmpty() && storeItems.get(0) != null) {
            return storeItems.get(0);
        }
        return null;
    }

    /**
     * Returns null when there is no first store item; otherwise the search matches on the three
     * code fields compared in TrunkOrderItem.equals.
     */
    public TrunkOrderItem getOrderItemByOrderItem(TrunkOrderItem parErrVo) {
        TrunkStoreItem storeItem = getTheOnlyTrunkStoreItem();
        if (storeItem == null) {
            return null;
        }
        return storeItem.getOrderItemByOrderItem(parErrVo);
    }

    /**
     * Null store items are skipped; each non-null one wires its own orders to itself.
     */
    public void updateRelation() {
        List<TrunkStoreItem> storeItems = getResult();
        int sl = storeItems.size();
        for (int l = 0; l < sl; l++) {
            TrunkStoreItem item = storeItems.get(l);
            if (item != null) {
                item.updateRelation();
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.result);
    }

    public TrunkLoadData() {
    }

    protected TrunkLoadData(Parcel in) {
        this.result = in.createTypedArrayList(TrunkStoreItem.CREATOR);
    }

    public static final Parcelable.Creator<TrunkLoadData> CREATOR = new Parcelable.Creator<TrunkLoadData>() {
        @Override
        public TrunkLoadData createFromParcel(Parcel source) {
            return new TrunkLoadData(source);
        }

        @Override
        public TrunkLoadData[] newArray(int size) {
            return new TrunkLoadData[size];
        }
    };
}
