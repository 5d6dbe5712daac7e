/*
 * Parsed answer of a fast delivery operation, giving the waybill number, set package number,
 * direction, order name and waybill count as strings read through getData(). It shares setPkgNum,
 * distDir and wayBillCount with DoConsignmentResponse but is a separate class, so a subscriber
 * must be built with the one matching the call.
 */
package com.milavan.android.zfb.mtop.response;

import java.io.Serializable;

import mtopsdk.mtop.domain.BaseOutDo;

public class DoDeliverFastResponse extends BaseOutDo {

    private Data data;

    @Override
    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data implements Serializable {
    
        private String waybillNum;

        public String getWaybillNum() {
            return waybillNum;
        }

        public void setWaybillNum(String waybillNum) {
            this.waybillNum = waybillNum;
        }

        private String setPkgNum;

        public String getSetPkgNum() {
            return setPkgNum;
        }

        public void setSetPkgNum(String setPkgNum) {
            this.setPkgNum = setPkgNum;
        }

        private String distDir;

        public String getDistDir() {
            return distDir;
        }

        public void setDistDir(String distDir) {
            this.distDir = distDir;
        }

        private String orderName;

        public String getOrderName() {
            return orderName;
        }

        public void setOrderName(String orderName) {
            this.orderName = orderName;
        }

        /**
         * The capital B in wayBillCount differs from waybillNum above; the getter and setter
         * follow it, so the two spellings are not interchangeable.
         */
        private String wayBillCount;

        public String getWayBillCount() {
            return wayBillCount;
        }

        public void setWayBillCount(String wayBillCount) {
            this.wayBillCount = wayBillCount;
        }
}
}
