package com.milavan.ntms.app.zyb.mtop.response;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * Reply of an exception report: data.result tells whether the server took the report.
 */
public class UnnormalReportResponse extends BaseOutDo {
    private Data data;

    @Override
    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        private boolean result;

        public boolean isResult() {
            return result;
        }

        public void setResult(boolean result) {
            this.result = result;
        }
    }
}
