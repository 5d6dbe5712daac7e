/*
 * Models a response that wraps a list of departed vehicle tasks, extending the mtop SDK's
 * BaseOutDo. getData narrows the return type to the inner Data class, whose result list holds
 * DepartTask entries. Data and DepartTask are non-static inner classes, so each instance is tied
 * to an enclosing DepartTaskResponse, and code outside must create them as outer.new Data().
 */
package com.milavan.android.zfb.mtop.response;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;

public class DepartTaskResponse extends BaseOutDo {
    /**
     * data stays null until setData is called or the field is filled some other way.
     */
    private Data data;

    @Override
    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public class Data{
        private List<DepartTask> result;

        /**
         * The list starts empty rather than null, so getResult returns a usable list unless
         * setResult(null) is called.
         */
        public Data() {
            this.result = new ArrayList<>();
        }

        public List<DepartTask> getResult() {
            return result;
        }

        public void setResult(List<DepartTask> result) {
            this.result = result;
        }
    }
    /**
     * As a non-static inner class, a DepartTask holds a reference to its enclosing
     * DepartTaskResponse, and Java serialization writes that outer object along with it.
     */
    public class DepartTask implements Serializable {
        private String driverAccount;
        private String driverLicense;
        private String loadOrderCode;
        private String sealCode;
        private String departTime;
        private String statusString;
        /**
         * waybillSum is a String, not a number, so any counting or summing must parse it first.
         */
        private String waybillSum;
        /**
         * isSelected starts false, and only setSelected changes it; its accessor pair gives a bean
         * property named selected.
         */
        private boolean isSelected;

        /**
         * Each new task gets the status text "已发车" by default, and it keeps that text until
         * setStatusString replaces it.
         */
        public DepartTask() {
            this.statusString = "已发车";
        }

        public boolean isSelected() {
            return isSelected;
        }

        public void setSelected(boolean selected) {
            isSelected = selected;
        }

        public String getWaybillSum() {
            return waybillSum;
        }

        public void setWaybillSum(String waybillSum) {
            this.waybillSum = waybillSum;
        }

        public String getDriverLicense() {
            return driverLicense;
        }

        public void setDriverLicense(String driverLicense) {
            this.driverLicense = driverLicense;
        }

        public String getLoadOrderCode() {
            return loadOrderCode;
        }

        public void setLoadOrderCode(String loadOrderCode) {
            this.loadOrderCode = loadOrderCode;
        }

        public String getSealCode() {
            return sealCode;
        }

        public void setSealCode(String sealCode) {
            this.sealCode = sealCode;
        }

        public String getDepartTime() {
            return departTime;
        }

        public void setDepartTime(String departTime) {
            this.departTime = departTime;
        }

        public String getStatusString() {
            return statusString;
        }

        public void setStatusString(String statusString) {
            this.statusString = statusString;
        }

        public String getDriverAccount() {
            return driverAccount;
        }

        public void setDriverAccount(String driverAccount) {
            this.driverAccount = driverAccount;
        }
    }
}
