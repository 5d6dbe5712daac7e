package com.milavan.loginsdk.network.callback;

/**
 * Completion callback with no payload: onSuccess takes no argument, and failures arrive through
 * the inherited onFailure.
 */
public interface InitCallback extends FailureCallback {
    void onSuccess();
}
