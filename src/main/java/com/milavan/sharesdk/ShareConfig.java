package com.milavan.sharesdk;

/** Share SDK settings: the WeChat app id and the tracking log. */
public class ShareConfig {

    private String mWeChatKeyId;
    private IShareLog mShareLog;

    public void setWeChatKeyId(String keyId) {
        mWeChatKeyId = keyId;
    }

    public String getWeChatKeyId() {
        return mWeChatKeyId;
    }

    public void setShareLog(IShareLog shareLog) {
        mShareLog = shareLog;
    }

    public IShareLog getShareLog() {
        return mShareLog;
    }
}
