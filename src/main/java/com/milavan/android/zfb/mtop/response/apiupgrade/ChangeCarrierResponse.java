/*
 * Carries the parsed reply of a carrier-change query: one page of candidate carriers, plus the old
 * carrier's short name and the old and new site short codes. getData narrows the mtop base method
 * to Data, and Data's list holds Carrier entries. Every field is filled through a setter and stays
 * null or zero until set.
 */
package com.milavan.android.zfb.mtop.response.apiupgrade;

import java.io.Serializable;

import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;

public class ChangeCarrierResponse extends BaseOutDo {

    private Data data;

    @Override
    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Payload of the reply: the carrier list, three paging counters, and the short codes and name
     * as plain strings.
     */
    public static class Data implements Serializable {
    
        /**
         * Null until setCarrierInfoList runs; nothing here turns a missing list into an empty one.
         */
        private List<ChangeCarrierResponse.Carrier> carrierInfoList;

        public List<ChangeCarrierResponse.Carrier> getCarrierInfoList() {
            return carrierInfoList;
        }

        public void setCarrierInfoList(List<ChangeCarrierResponse.Carrier> carrierInfoList) {
            this.carrierInfoList = carrierInfoList;
        }

        /**
         * The paging counters are plain ints, so any of them left unset reads as 0.
         */
        private int pageNumber;

        public int getPageNumber() {
            return pageNumber;
        }

        public void setPageNumber(int pageNumber) {
            this.pageNumber = pageNumber;
        }

        private int pageCount;

        public int getPageCount() {
            return pageCount;
        }

        public void setPageCount(int pageCount) {
            this.pageCount = pageCount;
        }

        private int recordCount;

        public int getRecordCount() {
            return recordCount;
        }

        public void setRecordCount(int recordCount) {
            this.recordCount = recordCount;
        }

        /**
         * The short codes and the old carrier name are kept as plain strings, with no check of
         * format or emptiness.
         */
        private String newSiteShortCode;

        public String getNewSiteShortCode() {
            return newSiteShortCode;
        }

        public void setNewSiteShortCode(String newSiteShortCode) {
            this.newSiteShortCode = newSiteShortCode;
        }

        private String oldCarrierShortName;

        public String getOldCarrierShortName() {
            return oldCarrierShortName;
        }

        public void setOldCarrierShortName(String oldCarrierShortName) {
            this.oldCarrierShortName = oldCarrierShortName;
        }

        private String oldSiteShortCode;

        public String getOldSiteShortCode() {
            return oldSiteShortCode;
        }

        public void setOldSiteShortCode(String oldSiteShortCode) {
            this.oldSiteShortCode = oldSiteShortCode;
        }
}

    /**
     * One candidate carrier: its display name, its code and a service provider code, all strings
     * that stay null when absent.
     */
    public static class Carrier implements Serializable {
    
        private String carrierName;

        public String getCarrierName() {
            return carrierName;
        }

        public void setCarrierName(String carrierName) {
            this.carrierName = carrierName;
        }

        private String carrierCode;

        public String getCarrierCode() {
            return carrierCode;
        }

        public void setCarrierCode(String carrierCode) {
            this.carrierCode = carrierCode;
        }

        private String serviceProviderCode;

        public String getServiceProviderCode() {
            return serviceProviderCode;
        }

        public void setServiceProviderCode(String serviceProviderCode) {
            this.serviceProviderCode = serviceProviderCode;
        }
}
}
