/*
 * Holds the reply to the cancel-unload order call. The reply is the total and scanned counts of
 * batch details, kept in a nested Data that can be written to an Android Parcel and rebuilt from
 * one. getData never returns null, so callers can read both counts without a null check.
 */
package com.milavan.android.zfb.modules.allothandover.mtop.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.milavan.android.zfb.reverse.base.mtop.BaseMtopResponse;

public class DoAllotHandoverUnloadCancelOrderResponse extends BaseMtopResponse {
    private Data data;

    /**
     * When the field is still null, this creates an empty Data and keeps it, so a missing payload
     * reads as amount 0 and scannedAmount 0.
     */
    @Override
    public Data getData() {
        if(data == null){
            data = new Data();
        }
        return data;
    }

    public static class Data implements Parcelable {
        private long amount; //批次明细的总数
        private long scannedAmount; //批次明细的扫描总数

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
        public void writeToParcel(Parcel dest, int flags) {
            // Writes amount before scannedAmount, and the Parcel constructor reads them in that
            // same order. A field added here must be added in the same position there.
            dest.writeLong(this.amount);
            dest.writeLong(this.scannedAmount);
        }

        public Data() {
        }

        protected Data(Parcel in) {
            this.amount = in.readLong();
            this.scannedAmount = in.readLong();
        }

        @Override
        public int describeContents() {
            return 0;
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
}
