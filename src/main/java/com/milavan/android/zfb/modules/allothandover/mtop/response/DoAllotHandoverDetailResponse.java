/*
 * Models a handover detail reply as a list of per-batch box counts and lets that list pass through
 * an Android Parcel. getData and Data.getResult each create an empty object on first access, so
 * callers can walk the result without null checks. LoadDetailItem writes and reads its fields in a
 * fixed order. Data relies on LoadDetailItem.CREATOR to rebuild its list from the parcel.
 */
package com.milavan.android.zfb.modules.allothandover.mtop.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.milavan.android.zfb.reverse.base.mtop.BaseMtopResponse;

import java.util.ArrayList;
import java.util.List;

public class DoAllotHandoverDetailResponse extends BaseMtopResponse {
    private Data data;

    @Override
    public Data getData() {
        // Because Data is created lazily, a reply with no data still yields an empty Data, and its
        // result is an empty list rather than null.
        if (data == null) {
            data = new Data();
        }

        return data;
    }

    public static class Data implements Parcelable {
        private List<LoadDetailItem> result;

        public List<LoadDetailItem> getResult() {
            // The new list is stored in the field. Items a caller adds through the returned list
            // therefore stay in this Data and are written by writeToParcel.
            if (result == null) {
                result = new ArrayList<>();
            }

            return result;
        }

        public void setResult(List<LoadDetailItem> result) {
            this.result = result;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // writeTypedList records a null list as a null marker. Reading it back gives null,
            // which getResult then replaces with an empty list.
            dest.writeTypedList(this.result);
        }

        public Data() {
        }

        protected Data(Parcel in) {
            // This must use LoadDetailItem.CREATOR, because the list was written with
            // writeTypedList of that element type; any other creator would misread the item
            // fields.
            this.result = in.createTypedArrayList(LoadDetailItem.CREATOR);
        }

        /**
         * The Parcelable contract requires this; Android looks up this static CREATOR field to
         * rebuild Data from a parcel.
         */
        public static final Parcelable.Creator<Data> CREATOR = new Parcelable.Creator<Data>() {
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
     * One batch row: the total number of boxes, the number scanned so far, and the batch code.
     */
    public static class LoadDetailItem implements Parcelable {
        private long totalBox;
        private long scannedBox;
        private String batchCode;

        public void setBatchCode(String batchCode) {
            this.batchCode = batchCode;
        }

        public void setScannedBox(long scannedBox) {
            this.scannedBox = scannedBox;
        }

        public void setTotalBox(long totalBox) {
            this.totalBox = totalBox;
        }

        public long getScannedBox() {
            return scannedBox;
        }

        public long getTotalBox() {
            return totalBox;
        }

        public String getBatchCode() {
            return batchCode;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The field order here must match the Parcel constructor: totalBox, scannedBox, then
            // batchCode. Swapping the two longs would silently exchange the counts, so 12 total
            // and 5 scanned would come back as 5 total and 12 scanned.
            dest.writeLong(this.totalBox);
            dest.writeLong(this.scannedBox);
            dest.writeString(this.batchCode);
        }

        public LoadDetailItem() {
        }

        /**
         * Reads back in the same order writeToParcel wrote. A null batchCode survives as null
         * through writeString and readString.
         */
        protected LoadDetailItem(Parcel in) {
            this.totalBox = in.readLong();
            this.scannedBox = in.readLong();
            this.batchCode = in.readString();
        }

        /**
         * Data's Parcel constructor uses this through createTypedArrayList to rebuild each list
         * element.
         */
        public static final Parcelable.Creator<LoadDetailItem> CREATOR = new Parcelable.Creator<LoadDetailItem>() {
            @Override
            public LoadDetailItem createFromParcel(Parcel source) {
                return new LoadDetailItem(source);
            }

            @Override
            public LoadDetailItem[] newArray(int size) {
                return new LoadDetailItem[size];
            }
        };
    }
}
