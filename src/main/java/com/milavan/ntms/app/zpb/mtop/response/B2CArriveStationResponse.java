/*
 * Response model whose data holds a site id and a waybill number, plus four result-code constants
 * that callers can compare with the returned code. getData never returns null: when no data was
 * set, it creates and keeps an empty DataBean. In that bean waybillNo reads 0 and disSiteId reads
 * null.
 */
package com.milavan.ntms.app.zpb.mtop.response;

import mtopsdk.mtop.domain.BaseOutDo;

public class B2CArriveStationResponse extends BaseOutDo {
    public static final String ERROR_INTERCEPTED = "FAIL_BIZ_ERROR_INTERCEPTED";
    public static final String WARN_APPOINTMENT_DELIVERY = "FAIL_BIZ_WARN_APPOINTMENT_DELIVERY";
    public static final String WARN_TURN_DWD_DELIVER = "FAIL_BIZ_WARN_TURN_DWD_DELIVER";
    public static final String WARN_INTERCEPT = "FAIL_BIZ_WARN_INTERCEPT";
    private DataBean data;

    @Override
    public DataBean getData() {
        if (data == null) {
            data = new DataBean();
        }
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private String disSiteId;
        /**
         * Kept as a primitive long, so an absent value reads as 0 rather than null.
         */
        private long waybillNo = 0;

        public String getDisSiteId() {
            return disSiteId;
        }

        public long getWaybillNo() {
            return waybillNo;
        }

        public void setDisSiteId(String disSiteId) {
            this.disSiteId = disSiteId;
        }

        public void setWaybillNo(long waybillNo) {
            this.waybillNo = waybillNo;
        }
    }
}
