/*
 * Carries the reply of a picking request as one DataBean inside a BaseOutDo subclass. DataBean
 * holds a retained count, an error code and its text, and a site area code; the class also
 * declares five public failure-code strings.
 */
package com.milavan.ntms.app.zpb.mtop.response;

import mtopsdk.mtop.domain.BaseOutDo;

public class DoPickingResponse extends BaseOutDo {

    /**
     * Each constant is a literal code string starting with FAIL_BIZ_. Nothing in this class
     * compares them against errCode.
     */
    public static final String ERROR_INTERCEPTED = "FAIL_BIZ_ERROR_INTERCEPTED";
    public static final String WARN_INTERCEPT = "FAIL_BIZ_WARN_INTERCEPT";
    public static final String WARN_TURN_DWD_DELIVER = "FAIL_BIZ_WARN_TURN_DWD_DELIVER";
    public static final String WARN_APPOINTMENT_DELIVERY = "FAIL_BIZ_WARN_APPOINTMENT_DELIVERY";
    public static final String FAIL_BIZ_ERROR_NOT_ALL_WAYBILL_ARRIVED_APP = "FAIL_BIZ_ERROR_NOT_ALL_WAYBILL_ARRIVED_APP";

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private long retentNum;

        /**
         * errCode and errInfo have getters but no setters, so code using this type can only read
         * them.
         */
        private String errCode;
        private String errInfo;

        private String siteAreaCode;

        public String getSiteAreaCode() {
            return siteAreaCode;
        }

        public void setSiteAreaCode(String siteAreaCode) {
            this.siteAreaCode = siteAreaCode;
        }

        public void setRetentNum(long retentNum) {
            this.retentNum = retentNum;
        }

        public long getRetentNum() {
            return retentNum;
        }

        public String getErrCode() {
            return errCode;
        }

        public String getErrInfo() {
            return errInfo;
        }
    }
}
