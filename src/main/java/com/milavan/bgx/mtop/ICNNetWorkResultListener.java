package com.milavan.bgx.mtop;

/**
 * The outcome of an mtop request, told on the main thread. data is the raw answer body of a
 * failure ("" without one).
 */
public interface ICNNetWorkResultListener<T> {
    void onSuccess(T result);

    void onFail(String errorCode, String msg, String data);
}
