package com.milavan.wireless.im.conversation.rpc;

/** The answer of an IM RPC: its data, or the gateway's error code and the failure. */
public interface OnRPCResponse<T> {

    void onSuccess(T t);

    void onError(String code, Throwable e);
}
