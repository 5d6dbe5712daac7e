/*
 * Carries the batches still waiting for handover: MtopMgr.OnMtopSubscribe parses a successful
 * answer into this class, and the batches are read through
 * getData().getBatchWaitingHandoverList(). HandoverBatch sits beside Data rather than inside it,
 * so it is named BatchPackageResponse.HandoverBatch.
 */
package com.milavan.android.zfb.mtop.response;

import java.io.Serializable;

import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;

public class BatchPackageResponse extends BaseOutDo {

    private Data data;

    @Override
    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data implements Serializable {
    
        /**
         * May be null as well as empty when nothing was set, so callers check both before
         * iterating.
         */
        private List<BatchPackageResponse.HandoverBatch> batchWaitingHandoverList;

        public List<BatchPackageResponse.HandoverBatch> getBatchWaitingHandoverList() {
            return batchWaitingHandoverList;
        }

        public void setBatchWaitingHandoverList(List<BatchPackageResponse.HandoverBatch> batchWaitingHandoverList) {
            this.batchWaitingHandoverList = batchWaitingHandoverList;
        }
}

    public static class HandoverBatch implements Serializable {
    
        private String bpNo;

        public String getBpNo() {
            return bpNo;
        }

        public void setBpNo(String bpNo) {
            this.bpNo = bpNo;
        }

        private String handoverStatus;

        public String getHandoverStatus() {
            return handoverStatus;
        }

        public void setHandoverStatus(String handoverStatus) {
            this.handoverStatus = handoverStatus;
        }

        /**
         * Kept as text, not a number: a caller needing arithmetic must parse it, e.g.
         * Integer.parseInt("3") gives 3, while a null or non-numeric value throws.
         */
        private String noHandoverCount;

        public String getNoHandoverCount() {
            return noHandoverCount;
        }

        public void setNoHandoverCount(String noHandoverCount) {
            this.noHandoverCount = noHandoverCount;
        }

        /**
         * Weight and volume are text as well and are shown or parsed by the caller; no unit is
         * recorded here.
         */
        private String weight;

        public String getWeight() {
            return weight;
        }

        public void setWeight(String weight) {
            this.weight = weight;
        }

        private String volume;

        public String getVolume() {
            return volume;
        }

        public void setVolume(String volume) {
            this.volume = volume;
        }
}
}
