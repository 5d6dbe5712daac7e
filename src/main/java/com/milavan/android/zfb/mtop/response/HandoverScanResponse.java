/*
 * Response to a handover scan. Data mixes accessor-backed properties such as volume, weight and
 * package count with public fields that callers read and write directly. Besides the loading
 * values, it carries the handed-over and not-handed-over package counts and a skipBatchCheck flag.
 */
package com.milavan.android.zfb.mtop.response;

import java.io.Serializable;

import mtopsdk.mtop.domain.BaseOutDo;

public class HandoverScanResponse extends BaseOutDo {

    private Data data;

    @Override
    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data implements Serializable {
    
        public String bizType;

        public String getBizType() {
            return bizType;
        }

        public void setBizType(String bizType) {
            this.bizType = bizType;
        }

        private float volume;

        public float getVolume() {
            return volume;
        }

        public void setVolume(float volume) {
            this.volume = volume;
        }

        private float weight;

        public float getWeight() {
            return weight;
        }

        public void setWeight(float weight) {
            this.weight = weight;
        }

        private String pkgCount;

        public String getPkgCount() {
            return pkgCount;
        }

        public void setPkgCount(String pkgCount) {
            this.pkgCount = pkgCount;
        }

        /**
         * These public fields have no accessors, so reads and writes go straight to the field.
         */
        public String bpNo;

        public String handoverPkgCount;

        public String notHandoverPkgCount;

        /**
         * Primitive boolean, so it reads false whenever it is never set.
         */
        public boolean skipBatchCheck;
}
}
