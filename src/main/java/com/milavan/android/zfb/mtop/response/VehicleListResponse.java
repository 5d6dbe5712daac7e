/*
 * Response listing vehicles. Data wraps a list of Vehicle entries, each with a licence string, a
 * driver account and a selected flag. The flag has a setter, so entries in a list can be marked as
 * chosen in place.
 */
package com.milavan.android.zfb.mtop.response;

import java.io.Serializable;

import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;

public class VehicleListResponse extends BaseOutDo {

    private Data data;

    @Override
    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data implements Serializable {
    
        /**
         * Null until setResult is called.
         */
        private List<VehicleListResponse.Vehicle> result;

        public List<VehicleListResponse.Vehicle> getResult() {
            return result;
        }

        public void setResult(List<VehicleListResponse.Vehicle> result) {
            this.result = result;
        }
}

    public static class Vehicle implements Serializable {
    
        private String license;

        public String getLicense() {
            return license;
        }

        public void setLicense(String license) {
            this.license = license;
        }

        private String driverAccount;

        public String getDriverAccount() {
            return driverAccount;
        }

        public void setDriverAccount(String driverAccount) {
            this.driverAccount = driverAccount;
        }

        /**
         * Primitive boolean, false for every Vehicle until setSelected(true) is called.
         */
        private boolean selected;

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public boolean isSelected() {
            return selected;
        }
}
}
