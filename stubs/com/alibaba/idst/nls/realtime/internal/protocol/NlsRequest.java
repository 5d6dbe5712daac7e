// Stand-in for the real-time NLS speech SDK: a recognition request's settings. They are only kept.
package com.alibaba.idst.nls.realtime.internal.protocol;

public class NlsRequest {
    private String appkey;
    private String responseMode;
    private String accessKey;
    private String accessSecret;

    public void setAppkey(String appkey) {
        this.appkey = appkey;
    }

    public void setResponseMode(String responseMode) {
        this.responseMode = responseMode;
    }

    public void authorize(String accessKey, String accessSecret) {
        this.accessKey = accessKey;
        this.accessSecret = accessSecret;
    }
}
