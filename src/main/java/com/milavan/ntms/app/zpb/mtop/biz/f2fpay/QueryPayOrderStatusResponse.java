/*
 * Reply for queryPayOrderStatus with the same response, Data, Result nesting as
 * GetPayLinkResponse, but its Result keeps only payInfo and the PayResults list. Reading statuses
 * means walking getData().getData().getPayResults(), null-checking each level, and comparing each
 * entry's status with the PayResults constants.
 */
package com.milavan.ntms.app.zpb.mtop.biz.f2fpay;

import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;

public class QueryPayOrderStatusResponse extends BaseOutDo {

    private Data data;

    @Override
    public Data getData() {
        return data;
    }

    public QueryPayOrderStatusResponse setData(Data data) {
        this.data = data;
        return this;
    }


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

    /**
     * A separate inner class from GetPayLinkResponse.Result, so the two types are not
     * interchangeable even though they share fields.
     */
    public class Result {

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
    }
}
