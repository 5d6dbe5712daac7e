/*
 * Response to a load-id check. Data carries the package count, weight and volume as strings, along
 * with the driver's name and account and the vehicle code. The cancel-unload response reuses this
 * Data type, so a field change here affects both responses.
 */
package com.milavan.android.zfb.mtop.response;

import java.io.Serializable;

import mtopsdk.mtop.domain.BaseOutDo;

public class UnLoadCheckLoadIdResponse extends BaseOutDo {

    private Data data;

    @Override
    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data implements Serializable {
    
        private String pkgCount;

        public String getPkgCount() {
            return pkgCount;
        }

        public void setPkgCount(String pkgCount) {
            this.pkgCount = pkgCount;
        }

        /**
         * Weight and volume are strings, so callers must parse them before doing any arithmetic.
         */
        private String weight;

        public String getWeight() {
            return weight;
        }

        public void setWeight(String weight) {
            this.weight = weight;
        }

        private String volume;

        public String getVolume() {
            return volume;
        }

        public void setVolume(String volume) {
            this.volume = volume;
        }

        /**
         * The driver and vehicle details are independent strings; nothing here ties the account to
         * the name.
         */
        private String driverName;

        public String getDriverName() {
            return driverName;
        }

        public void setDriverName(String driverName) {
            this.driverName = driverName;
        }

        private String driverAccount;

        public String getDriverAccount() {
            return driverAccount;
        }

        public void setDriverAccount(String driverAccount) {
            this.driverAccount = driverAccount;
        }

        private String vehicleCode;

        public String getVehicleCode() {
            return vehicleCode;
        }

        public void setVehicleCode(String vehicleCode) {
            this.vehicleCode = vehicleCode;
        }
}
}
