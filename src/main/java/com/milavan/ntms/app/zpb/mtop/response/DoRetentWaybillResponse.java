/*
 * Typed answer holding a list of waybill numbers under data.result; getData narrows the return
 * type to the nested Data.
 */
package com.milavan.ntms.app.zpb.mtop.response;

import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * Answer of site.getRetentWaybillList: the waybill numbers kept at the station.
 */
public class DoRetentWaybillResponse extends BaseOutDo {
    private Data data;

    @Override
    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        /**
         * Stays null when the answer has no result, so check it before iterating.
         */
        private List<String> result;

        public List<String> getResult() {
            return result;
        }

        public void setResult(List<String> result) {
            this.result = result;
        }
    }
}
