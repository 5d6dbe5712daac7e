package com.milavan.umbra.common.bridge.helper;

import com.milavan.umbra.common.bridge.listener.IUmbraListener;

/**
 * Holds a listener for a task. A registered listener is held by its key only, so it is looked up
 * in UmbraManager each time and is gone once it unregisters; one without a key is held directly.
 */
public class UmbraAsynStub {

    private final String mKey;
    private final IUmbraListener mListener;

    public UmbraAsynStub(IUmbraListener listener) {
        String key = listener == null ? null : listener.getUmbraKey();
        if (key != null && UmbraManager.getUmbraListener(key) != null) {
            mKey = key;
            mListener = null;
        } else {
            mKey = null;
            mListener = listener;
        }
    }

    public IUmbraListener getUmbraListener() {
        return mKey != null ? UmbraManager.getUmbraListener(mKey) : mListener;
    }
}
