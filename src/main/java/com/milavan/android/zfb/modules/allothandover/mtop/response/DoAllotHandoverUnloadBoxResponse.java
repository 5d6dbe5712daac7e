/*
 * Models a box unload reply as an amount and a scanned amount and carries them through an Android
 * Parcel. getData builds an empty Data on its first call, so callers always get an object whose
 * counts start at 0. Its Data matches DoAllotHandoverUnloadCancelBoxResponse field for field.
 */
package com.milavan.android.zfb.modules.allothandover.mtop.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.milavan.android.zfb.reverse.base.mtop.BaseMtopResponse;

public class DoAllotHandoverUnloadBoxResponse extends BaseMtopResponse {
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
         * These are plain longs with no enforced relation, so scannedAmount can exceed amount if
         * it is set that way.
         */
        private long amount;
        private long scannedAmount;

        public long getAmount() {
            return amount;
        }

        public long getScannedAmount() {
            return scannedAmount;
        }

        public void setAmount(long amount) {
            this.amount = amount;
        }

        public void setScannedAmount(long scannedAmount) {
            this.scannedAmount = scannedAmount;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // amount goes first and scannedAmount second. The Parcel constructor reads them back
            // in that order, so an amount of 30 with 12 scanned round-trips unchanged.
            dest.writeLong(this.amount);
            dest.writeLong(this.scannedAmount);
        }

        public Data() {
        }

        protected Data(Parcel in) {
            this.amount = in.readLong();
            this.scannedAmount = in.readLong();
        }

        /**
         * Android's Parcel code uses this static creator to rebuild Data and to size Data arrays.
         */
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
}
