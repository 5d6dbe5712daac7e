/*
 * Reply of the version 2.0 load-task query: Data holds the list of LoadOrderItem rows, each one
 * load order with its driver, package and seal details. The getters getData, getResult and
 * getSealList each create and keep an empty object when their field is null, so callers can chain
 * calls and iterate without null checks. LoadOrderItem is Parcelable so a row can be passed
 * between Android components, which ties its writeToParcel and Parcel constructor to one field
 * order.
 */
package com.milavan.android.zfb.modules.handover.mtop.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.milavan.android.zfb.reverse.base.mtop.BaseMtopResponse;

import java.util.LinkedList;
import java.util.List;

public class HandoverQueryLoadtaskResponseV2 extends BaseMtopResponse {

    private Data data;

    /**
     * Narrows the base return type to Data. The lazily made Data is stored in the field, so
     * results set on it later are seen by every following call.
     */
    @Override
    public Data getData() {
        if (data == null) {
            data = new Data();
        }
        return data;
    }

    public static class Data {

        private List<LoadOrderItem> result;

        public void setResult(List<LoadOrderItem> result) {
            this.result = result;
        }

        /**
         * The empty LinkedList is stored, not just returned, so items a caller adds to it stay in
         * the response. After setResult(null), the next call makes a fresh empty list.
         */
        public List<LoadOrderItem> getResult() {
            if (result == null) {
                result = new LinkedList<>();
            }
            return result;
        }
    }

    public static class LoadOrderItem implements Parcelable {

        /**
         * sealNum is kept apart from sealList, and nothing here keeps it equal to the list's size.
         */
        private long sealNum;
        private String driverLicense;
        private String driverName;
        private String loadOrderCode;
        private int packageSum;
        private String operateTime;
        private String driverPhone;
        private List<String> sealList;

        public String getLoadOrderCode() {
            return loadOrderCode;
        }

        public long getSealNum() {
            return sealNum;
        }

        public String getDriverLicense() {
            return driverLicense;
        }

        public String getDriverName() {
            return driverName;
        }

        public void setLoadOrderCode(String loadOrderCode) {
            this.loadOrderCode = loadOrderCode;
        }

        public void setDriverLicense(String driverLicense) {
            this.driverLicense = driverLicense;
        }

        public void setDriverName(String driverName) {
            this.driverName = driverName;
        }

        public void setSealNum(long sealNum) {
            this.sealNum = sealNum;
        }

        public void setOperateTime(String operateTime) {
            this.operateTime = operateTime;
        }

        public String getOperateTime() {
            return operateTime;
        }

        public void setPackageSum(int packageSum) {
            this.packageSum = packageSum;
        }

        public int getPackageSum() {
            return packageSum;
        }

        public void setSealList(List<String> sealList) {
            this.sealList = sealList;
        }

        /**
         * Follows the same lazy rule as getResult: a null list, including one read back null from
         * a parcel, becomes an empty list kept in the field.
         */
        public List<String> getSealList() {
            if (sealList == null) {
                sealList = new LinkedList<>();
            }
            return sealList;
        }

        public void setDriverPhone(String driverPhone) {
            this.driverPhone = driverPhone;
        }

        public String getDriverPhone() {
            return driverPhone;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes a long, three strings, an int, two strings, then a string list.
         * LoadOrderItem(Parcel) reads them back in exactly this order, so adding or moving a field
         * means changing both. The list is written from the field, not through getSealList, so a
         * null list is not replaced here.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(this.sealNum);
            dest.writeString(this.driverLicense);
            dest.writeString(this.driverName);
            dest.writeString(this.loadOrderCode);
            dest.writeInt(this.packageSum);
            dest.writeString(this.operateTime);
            dest.writeString(this.driverPhone);
            dest.writeStringList(this.sealList);
        }

        public LoadOrderItem() {
        }

        protected LoadOrderItem(Parcel in) {
            this.sealNum = in.readLong();
            this.driverLicense = in.readString();
            this.driverName = in.readString();
            this.loadOrderCode = in.readString();
            this.packageSum = in.readInt();
            this.operateTime = in.readString();
            this.driverPhone = in.readString();
            // createStringArrayList yields an ArrayList, not the LinkedList that getSealList would
            // make, and a list written as null reads back as null.
            this.sealList = in.createStringArrayList();
        }

        /**
         * Android finds this static CREATOR field by name to rebuild items from a parcel. newArray
         * returns an array of nulls of the requested size.
         */
        public static final Parcelable.Creator<LoadOrderItem> CREATOR = new Parcelable
                .Creator<LoadOrderItem>() {
            @Override
            public LoadOrderItem createFromParcel(Parcel source) {
                return new LoadOrderItem(source);
            }

            @Override
            public LoadOrderItem[] newArray(int size) {
                return new LoadOrderItem[size];
            }
        };
    }

}
