package com.milavan.wireless.sdk.accs;

/** Receives the body of each pushed message. */
public interface MsgListener {
    void onMessage(String msg);
}
