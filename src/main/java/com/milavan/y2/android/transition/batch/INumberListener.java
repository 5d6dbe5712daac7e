package com.milavan.y2.android.transition.batch;

/**
 * Receives a batch or package number, scanned or typed.
 */
public interface INumberListener {
    void onGotNumber(String num);
}
