package com.milavan.android.zfb.mtop.response;

import mtopsdk.mtop.domain.BaseOutDo;

public class TransitionTaskResponse extends BaseOutDo {

    private Data data;

    @Override
    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
    
        private String totalBatchCount;

        public String getTotalBatchCount() {
            return totalBatchCount;
        }

        public void setTotalBatchCount(String totalBatchCount) {
            this.totalBatchCount = totalBatchCount;
        }

        private String totalPkgCount;

        public String getTotalPkgCount() {
            return totalPkgCount;
        }

        public void setTotalPkgCount(String totalPkgCount) {
            this.totalPkgCount = totalPkgCount;
        }

        private String totalWeight;

        public String getTotalWeight() {
            return totalWeight;
        }

        public void setTotalWeight(String totalWeight) {
            this.totalWeight = totalWeight;
        }

        private String totalVolume;

        public String getTotalVolume() {
            return totalVolume;
        }

        public void setTotalVolume(String totalVolume) {
            this.totalVolume = totalVolume;
        }
}
}
