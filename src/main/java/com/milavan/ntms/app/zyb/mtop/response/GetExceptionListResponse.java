/*
 * Holds a list of exception records under data.result. getData returns the field as stored, so it
 * can be null, and the nested Data is an inner class tied to an enclosing response. Each
 * ExceptionItem is a plain bean that can also be passed between Android components as a
 * Parcelable. Its fields are written and read one by one in a single fixed order.
 */
package com.milavan.ntms.app.zyb.mtop.response;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * 异常上报列表
 */
public class GetExceptionListResponse extends BaseOutDo {
    /**
     * Not created lazily: stays null until setData is called.
     */
    private Data data;

    @Override
    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Non-static inner class, so constructing one needs an enclosing GetExceptionListResponse
     * instance.
     */
    public class Data {
        public List<ExceptionItem> result;

        /**
         * Returns the list as stored, null when it was never set.
         */
        public List<ExceptionItem> getResult() {
            return result;
        }

        public void setResult(List<ExceptionItem> result) {
            this.result = result;
        }
    }

    /**
     * Public fields and getters/setters reach the same state. The Parcel constructor and
     * writeToParcel must list the fields in the same order.
     */
    public static class ExceptionItem implements Parcelable {
        /**
         * Both flags start false for a new item and each travels through the parcel as one byte.
         */
        public boolean section = false;
        public boolean needSubmit = false;
        public String date;
        public String license;
        public String vehicleTypeText;
        public String loadText;
        public String locationDetail;
        public String exceptionCauseText;
        public String remark;
        public String imageUrl;
        public String gmtCreate;
        public String status;

        /**
         * No-argument constructor kept alongside the Parcel one, because declaring the protected
         * constructor removes the implicit default.
         */
        public ExceptionItem() {
        }

        public boolean isSection() {
            return section;
        }

        public void setSection(boolean section) {
            this.section = section;
        }

        public boolean isNeedSubmit() {
            return needSubmit;
        }

        public void setNeedSubmit(boolean needSubmit) {
            this.needSubmit = needSubmit;
        }

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public String getLicense() {
            return license;
        }

        public void setLicense(String license) {
            this.license = license;
        }

        public String getVehicleTypeText() {
            return vehicleTypeText;
        }

        public void setVehicleTypeText(String vehicleTypeText) {
            this.vehicleTypeText = vehicleTypeText;
        }

        public String getLoadText() {
            return loadText;
        }

        public void setLoadText(String loadText) {
            this.loadText = loadText;
        }

        public String getLocationDetail() {
            return locationDetail;
        }

        public void setLocationDetail(String locationDetail) {
            this.locationDetail = locationDetail;
        }

        public String getExceptionCauseText() {
            return exceptionCauseText;
        }

        public void setExceptionCauseText(String exceptionCauseText) {
            this.exceptionCauseText = exceptionCauseText;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public String getGmtCreate() {
            return gmtCreate;
        }

        public void setGmtCreate(String gmtCreate) {
            this.gmtCreate = gmtCreate;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        /**
         * Returns 0 because no field holds a file descriptor.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Each boolean goes in as one byte, 1 for true and 0 for false, ahead of the ten
            // strings, so readers must consume these two bytes first.
            dest.writeByte(this.section ? (byte) 1 : (byte) 0);
            dest.writeByte(this.needSubmit ? (byte) 1 : (byte) 0);
            // Strings may be null; writeString records that and readString restores null.
            dest.writeString(this.date);
            dest.writeString(this.license);
            dest.writeString(this.vehicleTypeText);
            dest.writeString(this.loadText);
            dest.writeString(this.locationDetail);
            dest.writeString(this.exceptionCauseText);
            dest.writeString(this.remark);
            dest.writeString(this.imageUrl);
            dest.writeString(this.gmtCreate);
            dest.writeString(this.status);
        }

        /**
         * Reads back in exactly the order writeToParcel wrote: two flag bytes, then date through
         * status. Any byte other than 0 counts as true, so a written 1 gives true. A new field
         * must be added at the same position in both methods, otherwise every later field shifts.
         */
        protected ExceptionItem(Parcel in) {
            this.section = in.readByte() != 0;
            this.needSubmit = in.readByte() != 0;
            this.date = in.readString();
            this.license = in.readString();
            this.vehicleTypeText = in.readString();
            this.loadText = in.readString();
            this.locationDetail = in.readString();
            this.exceptionCauseText = in.readString();
            this.remark = in.readString();
            this.imageUrl = in.readString();
            this.gmtCreate = in.readString();
            this.status = in.readString();
        }

        /**
         * Required by Parcelable: the platform looks up this static CREATOR to rebuild items
         * through the protected Parcel constructor.
         */
        public static final Parcelable.Creator<ExceptionItem> CREATOR = new Parcelable.Creator<ExceptionItem>() {
            @Override
            public ExceptionItem createFromParcel(Parcel source) {
                return new ExceptionItem(source);
            }

            @Override
            public ExceptionItem[] newArray(int size) {
                return new ExceptionItem[size];
            }
        };
    }
}
