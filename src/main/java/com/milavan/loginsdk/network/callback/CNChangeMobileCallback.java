/*
 * Receives a typed result through onSuccess(T), or an int code and a message through the onFailure
 * it inherits from FailureCallback.
 */
package com.milavan.loginsdk.network.callback;

public interface CNChangeMobileCallback<T> extends FailureCallback {
    void onSuccess(T t);
}
