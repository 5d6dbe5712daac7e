/*
 * Models a handover reply as two box counts, total and scanned, and lets that pair move through an
 * Android Parcel. getData creates an empty Data on first access, so both counts read as 0 instead
 * of failing when no data was assigned.
 */
package com.milavan.android.zfb.modules.allothandover.mtop.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.milavan.android.zfb.reverse.base.mtop.BaseMtopResponse;

public class DoAllotHandoverResponse extends BaseMtopResponse {
    private Data data;

    @Override
    public Data getData() {
        if (data == null) {
            data = new Data();
        }

        return data;
    }

    public static class Data implements Parcelable {
        /**
         * Both counts default to 0, and nothing here keeps scannedBox at or below totalBox.
         */
        private long totalBox;
        private long scannedBox;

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

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // totalBox is written first and scannedBox second, and the Parcel constructor must
            // read them in that order. Otherwise a reply of 20 total and 8 scanned would be
            // rebuilt as 8 total and 20 scanned.
            dest.writeLong(this.totalBox);
            dest.writeLong(this.scannedBox);
        }

        public Data() {
        }

        protected Data(Parcel in) {
            this.totalBox = in.readLong();
            this.scannedBox = in.readLong();
        }

        /**
         * Android looks up this static field when rebuilding Data from a parcel.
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
}
