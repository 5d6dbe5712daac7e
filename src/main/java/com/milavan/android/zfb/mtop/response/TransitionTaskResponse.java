/*
 * Response summarising transition tasks. Data holds total batch and package counts as ints and
 * total weight and volume as floats, each a plain property with a getter and setter and no derived
 * values.
 */
package com.milavan.android.zfb.mtop.response;

import java.io.Serializable;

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

    public static class Data implements Serializable {
    
        /**
         * The totals arrive precomputed, and this class does not add them up; unset totals read 0
         * or 0.0f.
         */
        private int totalBatchCount;

        public int getTotalBatchCount() {
            return totalBatchCount;
        }

        public void setTotalBatchCount(int totalBatchCount) {
            this.totalBatchCount = totalBatchCount;
        }

        private int totalPkgCount;

        public int getTotalPkgCount() {
            return totalPkgCount;
        }

        public void setTotalPkgCount(int totalPkgCount) {
            this.totalPkgCount = totalPkgCount;
        }

        /**
         * A float keeps roughly seven significant decimal digits, so a large total weight may lose
         * its last digits.
         */
        private float totalWeight;

        public float getTotalWeight() {
            return totalWeight;
        }

        public void setTotalWeight(float totalWeight) {
            this.totalWeight = totalWeight;
        }

        private float totalVolume;

        public float getTotalVolume() {
            return totalVolume;
        }

        public void setTotalVolume(float totalVolume) {
            this.totalVolume = totalVolume;
        }
}
}
