/*
 * Reply of the consigner info query: Data wraps a list of WareInfo entries, each a shipper's name,
 * code, outer code and int category. It extends the middleware BaseMtopResponse rather than the
 * one the other handover responses use. getData and getResult create and keep empty objects when
 * their fields are null, and WareInfo is Parcelable, with its write and read orders matching.
 */
package com.milavan.android.zfb.modules.handover.mtop.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.milavan.middleware.mtop.BaseMtopResponse;

import java.util.LinkedList;
import java.util.List;

/**
 * 查询商家和网点信息
 */

public class QueryWareInfoResponse extends BaseMtopResponse {
    private Data data;

    @Override
    public Data getData() {
        if (data == null) {
            data = new Data();
        }

        return data;
    }

    public static class Data {
        private List<WareInfo> result;

        /**
         * The stored empty list keeps any items a caller adds to it, and setResult(null) brings
         * back the lazy case on the next call.
         */
        public List<WareInfo> getResult() {
            if (result == null) {
                result = new LinkedList<WareInfo>();
            }
            return result;
        }

        public void setResult(List<WareInfo> result) {
            this.result = result;
        }
    }

    public static class WareInfo implements Parcelable {

        private String shipperName;
        private String shipperCode;
        private String shipperOutCode;
        private int category;

        /**
         * The only constructor takes a Parcel and reads three strings then an int, the same order
         * writeToParcel uses. Changing one order without the other shifts every field. CREATOR
         * calls this constructor to rebuild items.
         */
        protected WareInfo(Parcel in) {
            shipperName = in.readString();
            shipperCode = in.readString();
            shipperOutCode = in.readString();
            category = in.readInt();
        }

        public String getShipperName() {
            return shipperName;
        }

        public void setShipperName(String shipperName) {
            this.shipperName = shipperName;
        }

        public String getShipperCode() {
            return shipperCode;
        }

        public void setShipperCode(String shipperCode) {
            this.shipperCode = shipperCode;
        }

        public String getShipperOutCode() {
            return shipperOutCode;
        }

        public void setShipperOutCode(String shipperOutCode) {
            this.shipperOutCode = shipperOutCode;
        }

        public int getCategory() {
            return category;
        }

        public void setCategory(int category) {
            this.category = category;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * category goes through writeInt, so it has no null case and 0 round-trips as 0, while any
         * of the three strings may come back null.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(shipperName);
            dest.writeString(shipperCode);
            dest.writeString(shipperOutCode);
            dest.writeInt(category);
        }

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
