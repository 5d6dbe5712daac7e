/*
 * Typed answer whose nested Data keeps a single private boolean, reachable only through isResult
 * and setResult.
 */
package com.milavan.ntms.app.zpb.mtop.response;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * Answer of site.dotransfers: result tells whether the scanned waybill was taken.
 */
public class DoTransfersResponse extends BaseOutDo {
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
         * A missing result field leaves this false, so an absent flag cannot be told apart from a
         * rejection.
         */
        private boolean result;

        public boolean isResult() {
            return result;
        }

        public void setResult(boolean result) {
            this.result = result;
        }
    }
}
