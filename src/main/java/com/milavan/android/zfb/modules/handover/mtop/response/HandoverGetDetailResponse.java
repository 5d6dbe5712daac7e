/*
 * Reply of the handover detail call. Its Data payload holds eight string fields: driverLicense,
 * driverName and driverPhone, packageSum, weightSum and volumeSum, shipperCodeTxt and
 * loadOrderCode. getData overrides the base getter with the narrower Data type, so callers read
 * the fields without a cast.
 */
package com.milavan.android.zfb.modules.handover.mtop.response;

import java.io.Serializable;

import com.milavan.android.zfb.reverse.base.mtop.BaseMtopResponse;

public class HandoverGetDetailResponse extends BaseMtopResponse {

    private Data data;

    @Override
    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Each field stays null when the reply omits it, and nothing here sets a default.
     */
    public static class Data implements Serializable {
    
        private String driverLicense;

        public String getDriverLicense() {
            return driverLicense;
        }

        public void setDriverLicense(String driverLicense) {
            this.driverLicense = driverLicense;
        }

        /**
         * The three sums are kept as strings and are never parsed or added here, so a caller that
         * needs a number must parse it and handle null or text that is not a number.
         */
        private String packageSum;

        public String getPackageSum() {
            return packageSum;
        }

        public void setPackageSum(String packageSum) {
            this.packageSum = packageSum;
        }

        private String weightSum;

        public String getWeightSum() {
            return weightSum;
        }

        public void setWeightSum(String weightSum) {
            this.weightSum = weightSum;
        }

        private String volumeSum;

        public String getVolumeSum() {
            return volumeSum;
        }

        public void setVolumeSum(String volumeSum) {
            this.volumeSum = volumeSum;
        }

        /**
         * shipperCodeTxt is stored apart from any shipper code; nothing in this class derives one
         * from the other.
         */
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
         * loadOrderCode is passed on exactly as received.
         */
        private String loadOrderCode;

        public String getLoadOrderCode() {
            return loadOrderCode;
        }

        public void setLoadOrderCode(String loadOrderCode) {
            this.loadOrderCode = loadOrderCode;
        }
}
}
