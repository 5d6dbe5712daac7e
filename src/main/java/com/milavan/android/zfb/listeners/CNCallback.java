package com.milavan.android.zfb.listeners;

/**
 * Hands back the result of an asynchronous call with its code.
 */
public interface CNCallback<T> {

    void onBack(int code, T result);
}
