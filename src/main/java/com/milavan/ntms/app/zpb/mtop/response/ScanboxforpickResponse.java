/*
 * Maps the reply to scanning a box for pickup, giving a batch id, request number, business number
 * and success text, plus one constant holding a failure code.
 */
package com.milavan.ntms.app.zpb.mtop.response;

import mtopsdk.mtop.domain.BaseOutDo;

public class ScanboxforpickResponse extends BaseOutDo {
    public static final String ERROR_BATCH_INTERCEPTED = "FAIL_BIZ_ERROR_THE_BATCH_WAS_INTERCEPTED";

    public static class DataBean {
        public String success;
        public String batchId;
        public String reqNo;
        public String extraInfo;
        public String bizNo;
    }

    public DataBean data;

    @Override
    public DataBean getData() {
        return data;
    }
}
