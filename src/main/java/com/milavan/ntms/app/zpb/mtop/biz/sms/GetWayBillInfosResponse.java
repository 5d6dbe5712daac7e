/*
 * Reply for getWayBillInfos: the response wraps a Data whose data field is one WayBillInfo with
 * the receiver's phone, name and package id. WayBillInfo implements Parcelable so it can be put
 * into an Android Parcel, with writeToParcel and the Parcel constructor kept in matching order.
 * SMSDataHandlerImpl reads the phone and name from it when building a BillItem.
 */
package com.milavan.ntms.app.zpb.mtop.biz.sms;

import android.os.Parcel;
import android.os.Parcelable;

import mtopsdk.mtop.domain.BaseOutDo;

public class GetWayBillInfosResponse extends BaseOutDo {

    private Data data;

    @Override
    public Data getData() {
        return data;
    }

    public GetWayBillInfosResponse setData(Data data) {
        this.data = data;
        return this;
    }

    /**
     * Static, unlike Data, so it can be created without a response instance, which the CREATOR
     * needs when rebuilding it from a Parcel.
     */
    public static class WayBillInfo implements Parcelable {
        private String receiverPhone;
        private String receiverName;
        private String upPackageId; //运单号

        public String getReceiverPhone() {
            return receiverPhone;
        }

        public WayBillInfo setReceiverPhone(String receiverPhone) {
            this.receiverPhone = receiverPhone;
            return this;
        }

        public String getReceiverName() {
            return receiverName;
        }

        public WayBillInfo setReceiverName(String receiverName) {
            this.receiverName = receiverName;
            return this;
        }

        public String getUpPackageId() {
            return upPackageId;
        }

        public WayBillInfo setUpPackageId(String upPackageId) {
            this.upPackageId = upPackageId;
            return this;
        }



        /**
         * Returns 0 because the parcel holds only strings and no file descriptors.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes phone, name, package id in that fixed order; the Parcel constructor reads them
         * back in the same order, so adding or moving a field means changing both or values land
         * in the wrong fields.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.receiverPhone);
            dest.writeString(this.receiverName);
            dest.writeString(this.upPackageId);
        }

        /**
         * Empty instance for filling through the chained setters.
         */
        public WayBillInfo() {
        }

        protected WayBillInfo(Parcel in) {
            this.receiverPhone = in.readString();
            this.receiverName = in.readString();
            this.upPackageId = in.readString();
        }

        /**
         * Android looks up this static CREATOR field by name to rebuild single objects and arrays
         * from a Parcel.
         */
        public static final Creator<WayBillInfo> CREATOR = new Creator<WayBillInfo>() {
            @Override
            public WayBillInfo createFromParcel(Parcel source) {
                return new WayBillInfo(source);
            }

            @Override
            public WayBillInfo[] newArray(int size) {
                return new WayBillInfo[size];
            }
        };
    }

    /**
     * Inner, non-static wrapper, so it belongs to an enclosing response object.
     */
    public class Data{
        private WayBillInfo data;//运单信息

        public WayBillInfo getData() {
            return data;
        }

        public Data setData(WayBillInfo data) {
            this.data = data;
            return this;
        }
    }


}
