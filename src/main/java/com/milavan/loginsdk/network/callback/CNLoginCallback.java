package com.milavan.loginsdk.network.callback;

/**
 * Same two-path shape as the other typed callback: onSuccess carries a value of type T, and the
 * inherited onFailure carries a code and a message.
 */
public interface CNLoginCallback<T> extends FailureCallback {
    void onSuccess(T t);
}
