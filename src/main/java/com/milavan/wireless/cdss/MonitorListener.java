package com.milavan.wireless.cdss;

/** Hears each channel exchange succeed or fail. */
public interface MonitorListener {
    void onSuccess(String channel);

    void onFailed(String channel, String errCode, String reason);
}
