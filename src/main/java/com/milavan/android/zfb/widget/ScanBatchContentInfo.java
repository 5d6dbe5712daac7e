/*
 * A plain holder of one batch's figures with getters and setters; until they are set, batchNo is
 * null and count, weight and volume are 0.
 */
package com.milavan.android.zfb.widget;

/**
 * The batch a handover scan page works on: its number, parcel count, weight and volume.
 */
public class ScanBatchContentInfo {

    private String batchNo;
    private int count;
    private float weight;
    private float volume;

    public String getBatchNo() {
        return batchNo;
    }

    public void setBatchNo(String batchNo) {
        this.batchNo = batchNo;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public float getWeight() {
        return weight;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    public float getVolume() {
        return volume;
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }
}
