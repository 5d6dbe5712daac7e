package com.milavan.btlibrary.interfaces;

/**
 * Outcome of connecting the classic (RFCOMM) socket.
 */
public interface OnSocketConnectionListener {
    void onSuccess();

    void onFail();
}
