/*
 * Holds one vehicle record (license, type texts, schedule and task codes) as data. Nothing is
 * created lazily, so getData returns null until setData runs. The Data bean has chaining setters
 * and is Parcelable, written and read as five strings in a fixed order.
 */
package com.milavan.ntms.app.zyb.mtop.response;

import android.os.Parcel;
import android.os.Parcelable;

import mtopsdk.mtop.domain.BaseOutDo;

public class GetVehicleDatailResponse extends BaseOutDo {
    private Data data = null;

    @Override
    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Every setter returns this for chaining except setTaskCode, which returns void and so must be
     * called as its own statement.
     */
    public static class Data implements Parcelable {
        private String license;

        private String carTypeTxt;

        private String loadTypeTxt;

        private String scheduleCode;

        private String taskCode;

        public String getLicense() {
            return license;
        }

        public Data setLicense(String license) {
            this.license = license;
            return this;
        }

        public String getCarTypeTxt() {
            return carTypeTxt;
        }

        public Data setCarTypeTxt(String carTypeTxt) {
            this.carTypeTxt = carTypeTxt;
            return this;
        }

        public String getLoadTypeTxt() {
            return loadTypeTxt;
        }

        public String getTaskCode() {
            return taskCode;
        }

        public void setTaskCode(String taskCode) {
            this.taskCode = taskCode;
        }

        public Data setLoadTypeTxt(String loadTypeTxt) {
            this.loadTypeTxt = loadTypeTxt;
            return this;
        }

        public String getScheduleCode() {
            return scheduleCode;
        }

        public Data setScheduleCode(String scheduleCode) {
            this.scheduleCode = scheduleCode;
            return this;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Order is license, carTypeTxt, loadTypeTxt, scheduleCode, taskCode. The Parcel
            // constructor reads in the same order, so swapping either side would put values into
            // the wrong fields.
            dest.writeString(this.license);
            dest.writeString(this.carTypeTxt);
            dest.writeString(this.loadTypeTxt);
            dest.writeString(this.scheduleCode);
            dest.writeString(this.taskCode);
        }

        /**
         * Explicit default constructor, needed because the protected Parcel constructor below
         * removes the implicit one.
         */
        public Data() {
        }

        protected Data(Parcel in) {
            this.license = in.readString();
            this.carTypeTxt = in.readString();
            this.loadTypeTxt = in.readString();
            this.scheduleCode = in.readString();
            this.taskCode = in.readString();
        }

        /**
         * Static CREATOR the platform uses to rebuild Data from a parcel through the protected
         * constructor.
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
