/*
 * Parsed answer to receiving a batch of waybills, with the package code, distribution carrier,
 * flow text and waybill count read through getData(); a successful answer reaches a subscriber in
 * this form through MtopMgr.OnMtopSubscribe.
 */
package com.milavan.android.zfb.mtop.response;

import java.io.Serializable;

import mtopsdk.mtop.domain.BaseOutDo;

public class DoReceiveWaybillBatchResponse extends BaseOutDo {

    private Data data;

    @Override
    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data implements Serializable {
    
        private String packageCode;

        public String getPackageCode() {
            return packageCode;
        }

        public void setPackageCode(String packageCode) {
            this.packageCode = packageCode;
        }

        private String distCp;

        public String getDistCp() {
            return distCp;
        }

        public void setDistCp(String distCp) {
            this.distCp = distCp;
        }

        private String rdcFlowText;

        public String getRdcFlowText() {
            return rdcFlowText;
        }

        public void setRdcFlowText(String rdcFlowText) {
            this.rdcFlowText = rdcFlowText;
        }

        /**
         * Spelled waybillCount with a lower-case b, unlike wayBillCount in DoConsignmentResponse;
         * it is text and must be parsed before any arithmetic.
         */
        private String waybillCount;

        public String getWaybillCount() {
            return waybillCount;
        }

        public void setWaybillCount(String waybillCount) {
            this.waybillCount = waybillCount;
        }
}
}
