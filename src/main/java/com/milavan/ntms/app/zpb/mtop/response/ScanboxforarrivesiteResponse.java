/*
 * Maps the reply to scanning a box on arrival at a site: the box number, an area name and a nested
 * batch result whose success flag is held as a string, not a boolean.
 */
package com.milavan.ntms.app.zpb.mtop.response;

import mtopsdk.mtop.domain.BaseOutDo;

public class ScanboxforarrivesiteResponse extends BaseOutDo {
    /**
     * Failure codes kept as constants, each one's value equal to its own name.
     */
    public static final String FAIL_BIZ_WARN_BATCH_INTERCEPTED_BEFORE_HANDOVER = "FAIL_BIZ_WARN_BATCH_INTERCEPTED_BEFORE_HANDOVER";
    public static final String FAIL_BIZ_ERROR_FOUND_MORE_THAN_ONE_TYPE_OF_BOX = "FAIL_BIZ_ERROR_FOUND_MORE_THAN_ONE_TYPE_OF_BOX";

    public static class DataBean {
        public String success;
        public String bizNo;
        public String reqNo;
        public String extraInfo;
    }

    public static class Result {
        public String boxNo;
        public String areaName;
        public DataBean asyncBatchResultDTO;
    }

    public Result data;

    @Override
    public Result getData() {
        return data;
    }
}
