/*
 * Parsed answer to a waybill query, giving the waybill number, short site code, waybill flow and
 * site name as strings through getData(). MtopMgr hands it to onNext only when the answer reports
 * API success; otherwise the subscriber gets an MtopException.
 */
package com.milavan.android.zfb.mtop.response;

import java.io.Serializable;

import mtopsdk.mtop.domain.BaseOutDo;

public class DoqueryResponse extends BaseOutDo {

    private Data data;

    @Override
    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data implements Serializable {
    
        private String waybillNum;

        public String getWaybillNum() {
            return waybillNum;
        }

        public void setWaybillNum(String waybillNum) {
            this.waybillNum = waybillNum;
        }

        /**
         * shortSiteCode here is named siteShortCode in the return answers, and the getters differ
         * accordingly.
         */
        private String shortSiteCode;

        public String getShortSiteCode() {
            return shortSiteCode;
        }

        public void setShortSiteCode(String shortSiteCode) {
            this.shortSiteCode = shortSiteCode;
        }

        private String waybillFlow;

        public String getWaybillFlow() {
            return waybillFlow;
        }

        public void setWaybillFlow(String waybillFlow) {
            this.waybillFlow = waybillFlow;
        }

        private String siteName;

        public String getSiteName() {
            return siteName;
        }

        public void setSiteName(String siteName) {
            this.siteName = siteName;
        }
}
}
