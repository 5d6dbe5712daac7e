/*
 * Models the response of a warehouse-info query: getData returns a Data whose result list holds
 * WareInfo entries with shipper name, code, outer code and an integer category. WareInfo is
 * Parcelable, so entries can be put in an Intent or Bundle and rebuilt through CREATOR.
 */
package com.milavan.android.zfb.mtop.response.warehandover;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;

public class QueryWareInfoResponse extends BaseOutDo {
    /**
     * Null until filled from outside; getData returns it as is.
     */
    private Data data;

    @Override
    public Data getData() {
        return this.data;
    }

    public static class Data {
        public List<WareInfo> result;
    }

    public static class WareInfo implements Parcelable {
        public String shipperName;
        public String shipperCode;
        public String shipperOutCode;
        public int category;

        /**
         * Reads fields in exactly the order writeToParcel writes them; changing either order alone
         * would shift every later value.
         */
        protected WareInfo(Parcel in) {
            shipperName = in.readString();
            shipperCode = in.readString();
            shipperOutCode = in.readString();
            category = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(shipperName);
            dest.writeString(shipperCode);
            dest.writeString(shipperOutCode);
            dest.writeInt(category);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Parcelable lookup hook that the platform uses to rebuild WareInfo objects and arrays
         * from a Parcel.
         */
        public static final Creator<WareInfo> CREATOR = new Creator<WareInfo>() {
            @Override
            public WareInfo createFromParcel(Parcel in) {
                return new WareInfo(in);
            }

            @Override
            public WareInfo[] newArray(int size) {
                return new WareInfo[size];
            }
        };
    }
}
