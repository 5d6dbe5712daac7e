/*
 * Models a load order reply: weight and volume against their totals, batch and box counts, and a
 * list of load orders, each with total and scanned box counts. Data and LoadOrderItem are both
 * Parcelable, so the whole payload can be written to a Parcel and rebuilt, with Data handing its
 * list to LoadOrderItem.CREATOR. getData and getLoadOrderList create empty objects on first
 * access. Callers therefore read zeros and an empty list instead of null.
 */
package com.milavan.android.zfb.modules.allothandover.mtop.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.milavan.android.zfb.reverse.base.mtop.BaseMtopResponse;

import java.util.LinkedList;
import java.util.List;

public class DoAllotHandoverLoadOrderResponse extends BaseMtopResponse {
    private Data data;

    @Override
    public Data getData() {
        // Lazy creation keeps getData from returning null even when no data was assigned.
        if (data == null) {
            data = new Data();
        }

        return data;
    }

    public static class Data implements Parcelable {
        /**
         * These are four doubles followed by three longs and the list. writeToParcel and the
         * Parcel constructor must keep exactly this sequence.
         */
        private double weight;
        private double totalWeight;
        private double volume;
        private double totalVolume;
        private long totalBatch;
        private long remainBatch;
        private long remainBox;
        private List<LoadOrderItem> loadOrderList;

        public double getWeight() {
            return weight;
        }

        public void setWeight(double weight) {
            this.weight = weight;
        }

        public double getTotalWeight() {
            return totalWeight;
        }

        public void setTotalWeight(double totalWeight) {
            this.totalWeight = totalWeight;
        }

        public double getVolume() {
            return volume;
        }

        public void setVolume(double volume) {
            this.volume = volume;
        }

        public double getTotalVolume() {
            return totalVolume;
        }

        public void setTotalVolume(double totalVolume) {
            this.totalVolume = totalVolume;
        }

        public long getTotalBatch() {
            return totalBatch;
        }

        public void setTotalBatch(long totalBatch) {
            this.totalBatch = totalBatch;
        }

        public long getRemainBatch() {
            return remainBatch;
        }

        public void setRemainBatch(long remainBatch) {
            this.remainBatch = remainBatch;
        }

        public long getRemainBox() {
            return remainBox;
        }

        public void setRemainBox(long remainBox) {
            this.remainBox = remainBox;
        }

        public List<LoadOrderItem> getLoadOrderList() {
            // The list is stored after creation, so the returned list is the live one that
            // writeToParcel later writes.
            if (loadOrderList == null) {
                loadOrderList = new LinkedList<>();
            }

            return loadOrderList;
        }

        /**
         * Null is accepted. getLoadOrderList replaces it with an empty list on its next call, but
         * if writeToParcel runs before that, it writes a null list marker.
         */
        public void setLoadOrderList(List<LoadOrderItem> loadOrderList) {
            this.loadOrderList = loadOrderList;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The order is weight, totalWeight, volume, totalVolume, totalBatch, remainBatch,
            // remainBox, then the list. A new field must go at the same position in the Parcel
            // constructor, or every later value shifts; for example, the value written for
            // totalBatch would be read into remainBatch.
            dest.writeDouble(this.weight);
            dest.writeDouble(this.totalWeight);
            dest.writeDouble(this.volume);
            dest.writeDouble(this.totalVolume);
            dest.writeLong(this.totalBatch);
            dest.writeLong(this.remainBatch);
            dest.writeLong(this.remainBox);
            // writeTypedList calls each LoadOrderItem's writeToParcel, so the item layout is set
            // by that class.
            dest.writeTypedList(this.loadOrderList);
        }

        public Data() {
        }

        /**
         * Reads in write order. A null list written earlier comes back as null here and becomes an
         * empty list only through getLoadOrderList.
         */
        protected Data(Parcel in) {
            this.weight = in.readDouble();
            this.totalWeight = in.readDouble();
            this.volume = in.readDouble();
            this.totalVolume = in.readDouble();
            this.totalBatch = in.readLong();
            this.remainBatch = in.readLong();
            this.remainBox = in.readLong();
            // The creator must match the element type written at the end of writeToParcel.
            this.loadOrderList = in.createTypedArrayList(LoadOrderItem.CREATOR);
        }

        public static final Creator<Data> CREATOR = new Creator<Data>() {
            @Override
            public Data createFromParcel(Parcel source) {
                return new Data(source);
            }

            @Override
            public Data[] newArray(int size) {
                return new Data[size];
            }
        };
    }

    /**
     * One load order row: its load order code plus its total and scanned box counts.
     */
    public static class LoadOrderItem implements Parcelable {
        private long totalBox;
        private long scannedBox;
        private String loadOrderCode;

        public LoadOrderItem() {
        }

        public long getTotalBox() {
            return totalBox;
        }

        public void setTotalBox(long totalBox) {
            this.totalBox = totalBox;
        }

        public long getScannedBox() {
            return scannedBox;
        }

        public void setScannedBox(long scannedBox) {
            this.scannedBox = scannedBox;
        }

        public String getLoadOrderCode() {
            return loadOrderCode;
        }

        public void setLoadOrderCode(String loadOrderCode) {
            this.loadOrderCode = loadOrderCode;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The layout is two longs then a string, and the Parcel constructor reads them back in
            // this order.
            dest.writeLong(this.totalBox);
            dest.writeLong(this.scannedBox);
            dest.writeString(this.loadOrderCode);
        }

        /**
         * Called by CREATOR, which Data's Parcel constructor reaches through createTypedArrayList.
         */
        protected LoadOrderItem(Parcel in) {
            this.totalBox = in.readLong();
            this.scannedBox = in.readLong();
            this.loadOrderCode = in.readString();
        }

        /**
         * Rebuilds each LoadOrderItem from a parcel; newArray returns an array whose slots are all
         * null.
         */
        public static final Creator<LoadOrderItem> CREATOR = new Creator<LoadOrderItem>() {
            @Override
            public LoadOrderItem createFromParcel(Parcel source) {
                return new LoadOrderItem(source);
            }

            @Override
            public LoadOrderItem[] newArray(int size) {
                return new LoadOrderItem[size];
            }
        };
    }
}
