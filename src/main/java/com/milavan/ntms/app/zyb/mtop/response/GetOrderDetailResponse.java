/*
 * Carries the reply of an order-detail query: the outer class only holds the Data payload, and
 * Data is a plain bean of the order's fields with one getter and setter each. getData returns null
 * until setData is called, so a reader must check it before touching any field. Nothing here
 * checks or converts values; strings such as orderStatus and signType are kept as received.
 */
package com.milavan.ntms.app.zyb.mtop.response;

import com.milavan.ntms.app.zyb.mtop.result.WaybillItem;

import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * 已签收订单详情: status, sign type (2 e-signature, 3 or empty photos), pictures, refuse cause,
 * remark and the waybills (with their SKUs for SKU orders).
 */
public class GetOrderDetailResponse extends BaseOutDo {
    private Data data;

    @Override
    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        private String orderCode;
        private String orderStatus;
        /**
         * Held as a primitive int, so an order whose sub-type was never set reads as 0 rather than
         * null.
         */
        private int orderSubType;
        /**
         * Kept as a string, so a check for the e-signature type must compare with "2", not the
         * number 2.
         */
        private String signType;
        /**
         * The photo link and the e-signature link are held apart, and each stays null until its
         * own setter runs.
         */
        private String imageUrl;
        private String esignImageUrl;
        private String refuseCasue;
        private String remark;
        /**
         * Null until set; the setter stores the caller's list itself, not a copy, so later changes
         * to that list show through here.
         */
        private List<WaybillItem> waybillList;

        public String getOrderCode() {
            return orderCode;
        }

        public void setOrderCode(String orderCode) {
            this.orderCode = orderCode;
        }

        public String getOrderStatus() {
            return orderStatus;
        }

        public void setOrderStatus(String orderStatus) {
            this.orderStatus = orderStatus;
        }

        public int getOrderSubType() {
            return orderSubType;
        }

        public void setOrderSubType(int orderSubType) {
            this.orderSubType = orderSubType;
        }

        public String getSignType() {
            return signType;
        }

        public void setSignType(String signType) {
            this.signType = signType;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public String getEsignImageUrl() {
            return esignImageUrl;
        }

        public void setEsignImageUrl(String esignImageUrl) {
            this.esignImageUrl = esignImageUrl;
        }

        public String getRefuseCasue() {
            return refuseCasue;
        }

        public void setRefuseCasue(String refuseCasue) {
            this.refuseCasue = refuseCasue;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public List<WaybillItem> getWaybillList() {
            return waybillList;
        }

        public void setWaybillList(List<WaybillItem> waybillList) {
            this.waybillList = waybillList;
        }
    }
}
