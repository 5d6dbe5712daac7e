package com.milavan.android.sms.manager;

/**
 * 短信数据回调: the data asked for (null when it could not be had) and the caller's own params.
 */
public interface ISMSDataListener<T> {
    void onResult(T data, Object params);
}
