package com.milavan.bgx.accsmodule.api;

/**
 * Receives every pushed message (ACCS or Agoo) that ACCSPushManager dispatches.
 */
public interface IACCSListener {
    void onData(BgxPushData dataModel) throws Exception;
}
