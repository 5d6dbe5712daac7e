/*
 * A serializable value object that holds five string settings: a phone title, a phone number, a
 * version, an environment and an app key. They are set together by the constructor and exposed
 * through plain getters and setters, with no validation or derived state.
 */
package com.milavan.android.zpb.weex.model;

import java.io.Serializable;

public class CNConfigInfo implements Serializable {

    private String phoneTitle;
    private String phoneNo;
    private String version;
    private String env;
    private String appKey;

    public CNConfigInfo(String phoneTitle, String phoneNo, String version, String env, String appKey) {
        this.phoneTitle = phoneTitle;
        this.phoneNo = phoneNo;
        this.version = version;
        this.env = env;
        this.appKey = appKey;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getEnv() {
        return env;
    }

    public void setEnv(String env) {
        this.env = env;
    }

    public String getPhoneTitle() {
        return phoneTitle;
    }

    public void setPhoneTitle(String phoneTitle) {
        this.phoneTitle = phoneTitle;
    }

    public String getPhoneNo() {
        return phoneNo;
    }

    public void setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
