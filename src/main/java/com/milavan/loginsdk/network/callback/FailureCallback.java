package com.milavan.loginsdk.network.callback;

/**
 * Shared failure path: each of the other callbacks shown extends it, so every one of them reports
 * errors as an int code plus a message.
 */
public interface FailureCallback {
    void onFailure(int code, String msg);
}
