/*
 * Mutable holder for one push message as passed to IACCSListener.onData. For ACCS messages,
 * ACCSPushManager fills data, userId and the "accs" channel. For Agoo messages, it fills data,
 * messageId, the "agoo" channel and the brand flag.
 */
package com.milavan.bgx.accsmodule.api;

import android.support.annotation.Nullable;

public class BgxPushData {
    protected String data;
    protected String userId;
    protected String messageId;
    protected String pushChannel;

    public static final String ACCS_CHANNEL = "accs";
    public static final String AGOO_CHANNEL = "agoo";


    /**
     * 是否是品牌厂商的推送
     * 针对agoo
     */
    protected boolean isBrandChannel;

    public BgxPushData() {
    }

    @Nullable
    public String getPushChannel() {
        return pushChannel;
    }

    @Nullable
    public String getData() {
        return data;
    }

    @Nullable
    public String getUserId() {
        return userId;
    }

    @Nullable
    public String getMessageId() {
        return messageId;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public void setPushChannel(String pushChannel) {
        this.pushChannel = pushChannel;
    }

    public boolean isACCS(){
        // The constant comes first, so a null channel gives false rather than an exception.
        return ACCS_CHANNEL.equals(pushChannel);
    }

    public boolean isBrandChannel() {
        return isBrandChannel;
    }

    /**
     * Set by ACCSPushManager only on the Agoo path, so ACCS messages keep the default false.
     */
    public void setBrandChannel(boolean brandChannel) {
        isBrandChannel = brandChannel;
    }
}
