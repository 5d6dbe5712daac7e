package com.milavan.android.zfb.mtop.response;

import mtopsdk.mtop.domain.BaseOutDo;

public class SampleHandoverLoadResponse extends BaseOutDo {

    private Data data;

    @Override
    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
    
        private String bizType;

        public String getBizType() {
            return bizType;
        }

        public void setBizType(String bizType) {
            this.bizType = bizType;
        }

        private String preVolume;

        public String getPreVolume() {
            return preVolume;
        }

        public void setPreVolume(String preVolume) {
            this.preVolume = preVolume;
        }

        private String preWeight;

        public String getPreWeight() {
            return preWeight;
        }

        public void setPreWeight(String preWeight) {
            this.preWeight = preWeight;
        }

        private String bpNo;

        public String getBpNo() {
            return bpNo;
        }

        public void setBpNo(String bpNo) {
            this.bpNo = bpNo;
        }

        private int pkgCount;

        public int getPkgCount() {
            return pkgCount;
        }

        public void setPkgCount(int pkgCount) {
            this.pkgCount = pkgCount;
        }

        private float weight;

        public float getWeight() {
            return weight;
        }

        public void setWeight(float weight) {
            this.weight = weight;
        }

        private float volume;

        public float getVolume() {
            return volume;
        }

        public void setVolume(float volume) {
            this.volume = volume;
        }
}
}
