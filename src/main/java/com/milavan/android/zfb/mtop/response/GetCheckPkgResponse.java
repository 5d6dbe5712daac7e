/*
 * Response for a package check. Data carries a batch number, the checked and unchecked counts as
 * strings, and the list of unchecked package numbers. Data is both Serializable and Parcelable, so
 * it can pass between Android components; the Parcel constructor rebuilds it by reading values in
 * the order writeToParcel writes them.
 */
package com.milavan.android.zfb.mtop.response;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import java.io.Serializable;

import mtopsdk.mtop.domain.BaseOutDo;

public class GetCheckPkgResponse extends BaseOutDo {

    private Data data;

    @Override
    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data implements Serializable, Parcelable {
    
        public String batchNo;

        public String checkPgkCount;

        public String noCheckPgkCount;

        public List<String> noCheckPgkNoList;

        public Data() {
        }

        /**
         * Parcel reads are positional and must follow writeToParcel: batchNo, checkPgkCount,
         * noCheckPgkCount, then the list. Swapping two reads would silently put one string into
         * the other field.
         */
        protected Data(Parcel in) {
            batchNo = in.readString();
            checkPgkCount = in.readString();
            noCheckPgkCount = in.readString();
            noCheckPgkNoList = in.createStringArrayList();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(batchNo);
            dest.writeString(checkPgkCount);
            dest.writeString(noCheckPgkCount);
            dest.writeStringList(noCheckPgkNoList);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<Data> CREATOR = new Creator<Data>() {
            @Override
            public Data createFromParcel(Parcel in) {
                return new Data(in);
            }

            @Override
            public Data[] newArray(int size) {
                return new Data[size];
            }
        };
}
}
