/*
 * Response with the details of a vehicle task. Data holds ten strings, among them the package,
 * volume and weight sums, the driver's name, phone and licence, a ship time, a load order code and
 * a seal order. Data is Serializable and Parcelable, so it can travel between Android components;
 * writeToParcel writes the ten strings in field order, and the Parcel constructor reads them back
 * in that same order.
 */
package com.milavan.android.zfb.mtop.response;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

import mtopsdk.mtop.domain.BaseOutDo;

public class VehicleTaskDetailResponse extends BaseOutDo {

    private Data data;

    @Override
    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data implements Serializable, Parcelable {
    
        /**
         * The sums arrive as strings; this class does not compute or parse them.
         */
        private String packageSum;

        public String getPackageSum() {
            return packageSum;
        }

        public void setPackageSum(String packageSum) {
            this.packageSum = packageSum;
        }

        private String volumeSum;

        public String getVolumeSum() {
            return volumeSum;
        }

        public void setVolumeSum(String volumeSum) {
            this.volumeSum = volumeSum;
        }

        private String weightSum;

        public String getWeightSum() {
            return weightSum;
        }

        public void setWeightSum(String weightSum) {
            this.weightSum = weightSum;
        }

        private String shipperCodeTxt;

        public String getShipperCodeTxt() {
            return shipperCodeTxt;
        }

        public void setShipperCodeTxt(String shipperCodeTxt) {
            this.shipperCodeTxt = shipperCodeTxt;
        }

        private String driverName;

        public String getDriverName() {
            return driverName;
        }

        public void setDriverName(String driverName) {
            this.driverName = driverName;
        }

        private String driverPhone;

        public String getDriverPhone() {
            return driverPhone;
        }

        public void setDriverPhone(String driverPhone) {
            this.driverPhone = driverPhone;
        }

        /**
         * The ship time is kept as the raw string from the response; no date parsing happens here.
         */
        private String shipTime;

        public String getShipTime() {
            return shipTime;
        }

        public void setShipTime(String shipTime) {
            this.shipTime = shipTime;
        }

        private String loadOrderCode;

        public String getLoadOrderCode() {
            return loadOrderCode;
        }

        public void setLoadOrderCode(String loadOrderCode) {
            this.loadOrderCode = loadOrderCode;
        }

        private String sealOrder;

        public String getSealOrder() {
            return sealOrder;
        }

        public void setSealOrder(String sealOrder) {
            this.sealOrder = sealOrder;
        }

        private String driverLicense;

        public String getDriverLicense() {
            return driverLicense;
        }

        public void setDriverLicense(String driverLicense) {
            this.driverLicense = driverLicense;
        }

        /**
         * No-argument constructor for building an empty instance; all ten fields start as null.
         */
        public Data() {
        }

        /**
         * Parcel reads are positional: the order from packageSum through driverLicense must match
         * writeToParcel exactly, or each value lands in the wrong field. A new field has to be
         * added to both methods at the same position.
         */
        protected Data(Parcel in) {
            packageSum = in.readString();
            volumeSum = in.readString();
            weightSum = in.readString();
            shipperCodeTxt = in.readString();
            driverName = in.readString();
            driverPhone = in.readString();
            shipTime = in.readString();
            loadOrderCode = in.readString();
            sealOrder = in.readString();
            driverLicense = in.readString();
        }

        /**
         * Each field is written with writeString, which accepts null, so a missing value comes
         * back as null after the round trip.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(packageSum);
            dest.writeString(volumeSum);
            dest.writeString(weightSum);
            dest.writeString(shipperCodeTxt);
            dest.writeString(driverName);
            dest.writeString(driverPhone);
            dest.writeString(shipTime);
            dest.writeString(loadOrderCode);
            dest.writeString(sealOrder);
            dest.writeString(driverLicense);
        }

        /**
         * Returns 0 because Data holds no file descriptors.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Android needs this static CREATOR to rebuild Parcelable objects. createFromParcel
         * delegates to the Parcel constructor, and newArray allocates a typed array of the
         * requested size.
         */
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
