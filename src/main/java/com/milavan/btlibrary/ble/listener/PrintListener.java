package com.milavan.btlibrary.ble.listener;

/**
 * Outcome of one print task. Fail codes: 1 the paper bay is open, 2 out of paper, any other code
 * the printer is not usable.
 */
public interface PrintListener {
    void onPrintSuccess();

    void onPrintFail(int code);
}
