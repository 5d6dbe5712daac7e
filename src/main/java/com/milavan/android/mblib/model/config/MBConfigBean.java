package com.milavan.android.mblib.model.config;

/**
 * One remote config entry: its key, its value (text) and when it is in force
 * ("yyyy-MM-dd HH:mm:ss", both ends included).
 */
public class MBConfigBean {

    public String confKey;
    public String confValues;
    public String startTime;
    public String endTime;

    public String getConfKey() {
        return confKey;
    }

    public String getConfValues() {
        return confValues;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }
}
