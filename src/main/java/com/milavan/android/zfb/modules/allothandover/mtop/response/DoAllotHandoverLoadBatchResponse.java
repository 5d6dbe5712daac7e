/*
 * Models a batch loading reply: weight and volume figures, batch and box counts, a load type
 * string, and a list of batches with their box counts. getData and getBatchList create empty
 * objects on first access, so callers never see null there. LoadBatchItem is Parcelable but Data
 * is not, so only the item list can be written to a Parcel.
 */
package com.milavan.android.zfb.modules.allothandover.mtop.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.milavan.android.zfb.reverse.base.mtop.BaseMtopResponse;

import java.util.LinkedList;
import java.util.List;

public class DoAllotHandoverLoadBatchResponse extends BaseMtopResponse {
    private Data data;

    @Override
    public Data getData() {
        // A freshly made Data has zero for every number, a null load type and, once asked for, an
        // empty batch list.
        if (data == null) {
            data = new Data();
        }

        return data;
    }

    public static class Data {
        /**
         * Calling equals on the literal makes this return false, rather than throw a
         * NullPointerException, when loadType is null. Any other text, such as "0100" or " 100",
         * also gives false.
         */
        public boolean loadType100() {
            return "100".equals(loadType);
        }

        /**
         * This is kept as a string and compared as text by loadType100. It has no setter in this
         * class.
         */
        private String loadType;//装车类型
        /**
         * No relation between weight and totalWeight, or between volume and totalVolume, is
         * enforced here; each value is stored exactly as given.
         */
        private double weight;
        private double totalWeight;
        private double volume;
        private double totalVolume;
        /**
         * The batch counts and the three box counts are plain longs that stay 0 until set.
         */
        private long totalBatch;
        private long remainBatch;
        private long remainBox;
        private long deliveryBox;
        private long cancelBox;
        private List<LoadBatchItem> batchList;

        public long getCancelBox() {
            return cancelBox;
        }

        public long getDeliveryBox() {
            return deliveryBox;
        }

        public void setCancelBox(long cancelBox) {
            this.cancelBox = cancelBox;
        }

        public void setDeliveryBox(long deliveryBox) {
            this.deliveryBox = deliveryBox;
        }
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

        public List<LoadBatchItem> getBatchList() {
            // The LinkedList is created once and kept, so additions made through the returned list
            // persist in this Data.
            if (batchList == null) {
                batchList = new LinkedList<>();
            }

            return batchList;
        }

        /**
         * Null is accepted here; the next getBatchList call then swaps in a new empty list.
         */
        public void setBatchList(List<LoadBatchItem> batchList) {
            this.batchList = batchList;
        }
    }

    /**
     * Same layout as DoAllotHandoverDetailResponse.LoadDetailItem: total boxes, scanned boxes and
     * batch code, in that order.
     */
    public static class LoadBatchItem implements Parcelable {
        private long totalBox;
        private long scannedBox;
        private String batchCode;

        public LoadBatchItem() {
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

        public String getBatchCode() {
            return batchCode;
        }

        public void setBatchCode(String batchCode) {
            this.batchCode = batchCode;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order must equal the read order in the Parcel constructor. A mismatch
            // would shift the long values into the wrong fields without any error.
            dest.writeLong(this.totalBox);
            dest.writeLong(this.scannedBox);
            dest.writeString(this.batchCode);
        }

        /**
         * Reads totalBox, scannedBox and batchCode in the order writeToParcel wrote them. CREATOR
         * calls this constructor to rebuild each item.
         */
        protected LoadBatchItem(Parcel in) {
            this.totalBox = in.readLong();
            this.scannedBox = in.readLong();
            this.batchCode = in.readString();
        }

        /**
         * Android's Parcel code looks up this static field to rebuild LoadBatchItem instances and
         * to make arrays of them.
         */
        public static final Creator<LoadBatchItem> CREATOR = new Creator<LoadBatchItem>() {
            @Override
            public LoadBatchItem createFromParcel(Parcel source) {
                return new LoadBatchItem(source);
            }

            @Override
            public LoadBatchItem[] newArray(int size) {
                return new LoadBatchItem[size];
            }
        };
    }
}
