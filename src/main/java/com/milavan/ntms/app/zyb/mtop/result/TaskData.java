/*
 * Wraps the list of StoreItem tasks and offers lookups over it. getResult creates an empty list
 * when none is set, so the other methods never see a null list. updateRelation passes down to each
 * non-null store's updateRelation and should run after the list is set or read from a parcel.
 */
package com.milavan.ntms.app.zyb.mtop.result;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.LinkedList;
import java.util.List;

public class TaskData implements Parcelable {
    private List<StoreItem> result; //任务列表

    public TaskData() {
    }

    public void setResult(List<StoreItem> result) {
        this.result = result;
    }

    public List<StoreItem> getResult() {
        if (null == result) {
            result = new LinkedList<>();
        }
        return result;
    }

    /**
     * Returns the first store, or null when the list is empty; a null first entry is returned as
     * it is.
     */
    public StoreItem getDefaultResult() {
        List<StoreItem> result = getResult();
        if (result.size() == 0) {
            return null;
        }

        return result.get(0);
    }

    /**
     * Returns null for an empty argument or an empty list; otherwise it returns the first non-null
     * store whose load order code equals the argument.
     */
    public StoreItem getStoreItemBy(String shipperCode) {
        if (TextUtils.isEmpty(shipperCode)) {
            return null;
        }

        List<StoreItem> result = getResult();
        if (result.size() == 0) {
            return null;
        }
        for (int i = 0, count = result.size(); i < count; i++) {
            StoreItem storeItem = result.get(i);
            if (storeItem != null && shipperCode.equals(storeItem.getLoadOrderCode())) {
                return storeItem;
            }
        }
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the list is parcelled; a null list round-trips as null, and getResult later
        // replaces it.
        dest.writeTypedList(this.result);
    }

    protected TaskData(Parcel in) {
        this.result = in.createTypedArrayList(StoreItem.CREATOR);
    }

    public static final Parcelable.Creator<TaskData> CREATOR = new Parcelable.Creator<TaskData>() {
        @Override
        public TaskData createFromParcel(Parcel source) {
            return new TaskData(source);
        }

        @Override
        public TaskData[] newArray(int size) {
            return new TaskData[size];
        }
    };

    public boolean isEmpty() {
        return getResult().size() == 0;
    }

    /**
     * Null stores are skipped; each remaining store links its shops to itself.
     */
    public void updateRelation() {
        List<StoreItem> list = getResult();
        for (int i = 0, count = list.size(); i < count; i++) {
            StoreItem item = list.get(i);
            if (item != null) {
                item.updateRelation();
            }
        }
    }
}
