/*
 * Holds the shipper list returned by the shipper query. Data wraps a list of ShipperItem records,
 * and both types implement Parcelable so the list can travel in a Bundle or an Intent. getData and
 * Data.getResult each create their value on first use, so callers get an empty Data and an empty
 * list rather than null.
 */
package com.milavan.android.zfb.modules.allothandover.mtop.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.milavan.android.zfb.reverse.base.mtop.BaseMtopResponse;

import java.util.LinkedList;
import java.util.List;

public class QueryAllotShipperResponse extends BaseMtopResponse {
    private Data data;

    @Override
    public Data getData() {
        if(data == null){
            data = new Data();
        }
        return data;
    }

    /**
     * One shipper with an id, a name and two separate codes. All four are plain strings that may
     * be null.
     */
    public static class ShipperItem implements Parcelable {
        private String shipperId; //货主Id
        private String shipperName; //货主name
        private String shipperOutCode; //货主编码
        private String shipperCode; //领航货主编码

        public ShipperItem() {
        }

        public String getShipperId() {
            return shipperId;
        }

        public void setShipperId(String shipperId) {
            this.shipperId = shipperId;
        }

        public String getShipperName() {
            return shipperName;
        }

        public void setShipperName(String shipperName) {
            this.shipperName = shipperName;
        }

        public String getShipperOutCode() {
            return shipperOutCode;
        }

        public void setShipperOutCode(String shipperOutCode) {
            this.shipperOutCode = shipperOutCode;
        }

        public String getShipperCode() {
            return shipperCode;
        }

        public void setShipperCode(String shipperCode) {
            this.shipperCode = shipperCode;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Writes the four strings in field order, and the Parcel constructor reads them back
            // in exactly this order. Adding a field means changing both places together.
            dest.writeString(this.shipperId);
            dest.writeString(this.shipperName);
            dest.writeString(this.shipperOutCode);
            dest.writeString(this.shipperCode);
        }

        protected ShipperItem(Parcel in) {
            this.shipperId = in.readString();
            this.shipperName = in.readString();
            this.shipperOutCode = in.readString();
            this.shipperCode = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<ShipperItem> CREATOR = new Creator<ShipperItem>() {
            @Override
            public ShipperItem createFromParcel(Parcel source) {
                return new ShipperItem(source);
            }

            @Override
            public ShipperItem[] newArray(int size) {
                return new ShipperItem[size];
            }
        };
    }

    public static class Data implements Parcelable {
        private List<ShipperItem> result;

        public List<ShipperItem> getResult() {
            // The new list is stored in the field, so items added to the returned list stay in
            // this Data.
            if(result == null){
                result = new LinkedList<>();
            }
            return result;
        }

        public void setResult(List<ShipperItem> result) {
            this.result = result;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // A null list is written as a -1 marker, which createTypedArrayList turns back into
            // null. getResult then replaces that null with an empty list.
            dest.writeTypedList(this.result);
        }

        public Data() {
        }

        protected Data(Parcel in) {
            // Rebuilds the list as an ArrayList through ShipperItem.CREATOR, so after a Parcel
            // round trip the list is no longer a LinkedList.
            this.result = in.createTypedArrayList(ShipperItem.CREATOR);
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
