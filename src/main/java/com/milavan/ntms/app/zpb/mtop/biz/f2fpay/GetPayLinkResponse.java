/*
 * Reply model for getPayLink, nested in two levels: the response holds a Data, whose own data
 * field holds a Result with the total amount, name, payment info and a list of PayResults. Readers
 * walk getData().getData() and must null-check each level, since nothing here sets defaults.
 */
package com.milavan.ntms.app.zpb.mtop.biz.f2fpay;

import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * 获取到的支付链接响应
 *
 */
public class GetPayLinkResponse extends BaseOutDo {

    private Data data;

    /**
     * Overridden with the covariant return type Data, so callers get the typed wrapper without a
     * cast.
     */
    @Override
    public Data getData() {
        return data;
    }

    public GetPayLinkResponse setData(Data data) {
        this.data = data;
        return this;
    }


    /**
     * Data and Result are inner, non-static classes, so each instance belongs to an enclosing
     * response object.
     */
    public class Data {
        private Result data;

        public Result getData() {
            return data;
        }

        public Data setData(Result data) {
            this.data = data;
            return this;
        }
    }

    public class Result {

        /**
         * Held as a String exactly as received; nothing here parses it into a number.
         */
        private String totalAmount;
        private String cpName;
        private String payInfo;
        private List<PayResults> payResults;

        public String getPayInfo() {
            return payInfo;
        }

        public Result setPayInfo(String payInfo) {
            this.payInfo = payInfo;
            return this;
        }

        public List<PayResults> getPayResults() {
            return payResults;
        }

        public Result setPayResults(List<PayResults> payResults) {
            this.payResults = payResults;
            return this;
        }

        public String getTotalAmount() {
            return totalAmount;
        }

        public Result setTotalAmount(String totalAmount) {
            this.totalAmount = totalAmount;
            return this;
        }

        public String getCpName() {
            return cpName;
        }

        public Result setCpName(String cpName) {
            this.cpName = cpName;
            return this;
        }
    }
}
