/*
 * Response with the details of one handover. Data carries the business type and status as ints, a
 * status label, a difference bill number, the not-yet-handed-over count, weight and volume as
 * strings, the list of waybill numbers and a bp number. Each value is a plain property with a
 * getter and setter, with no checks or conversion.
 */
package com.milavan.android.zfb.mtop.response;

import java.util.List;

import java.io.Serializable;

import mtopsdk.mtop.domain.BaseOutDo;

public class HandoverDetailsResponse extends BaseOutDo {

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
         * Primitive int, so a missing value reads as 0 and cannot be told apart from an explicit
         * 0.
         */
        private int bizType;

        public int getBizType() {
            return bizType;
        }

        public void setBizType(int bizType) {
            this.bizType = bizType;
        }

        private String handoverStatusStr;

        public String getHandoverStatusStr() {
            return handoverStatusStr;
        }

        public void setHandoverStatusStr(String handoverStatusStr) {
            this.handoverStatusStr = handoverStatusStr;
        }

        /**
         * The numeric status sits next to handoverStatusStr, but nothing here links the two, so
         * each one must be set on its own.
         */
        private int status;

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        private String diffBillNo;

        public String getDiffBillNo() {
            return diffBillNo;
        }

        public void setDiffBillNo(String diffBillNo) {
            this.diffBillNo = diffBillNo;
        }

        private String noHandoverCount;

        public String getNoHandoverCount() {
            return noHandoverCount;
        }

        public void setNoHandoverCount(String noHandoverCount) {
            this.noHandoverCount = noHandoverCount;
        }

        /**
         * Weight and volume stay strings here, unlike the float fields of the loading responses,
         * so callers parse them if they need numbers.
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

        private List<String> waybillNoList;

        public List<String> getWaybillNoList() {
            return waybillNoList;
        }

        public void setWaybillNoList(List<String> waybillNoList) {
            this.waybillNoList = waybillNoList;
        }

        private String bpNo;

        public String getBpNo() {
            return bpNo;
        }

        public void setBpNo(String bpNo) {
            this.bpNo = bpNo;
        }
}
}
