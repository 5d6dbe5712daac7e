package com.milavan.android.zfb.base;

import android.os.Handler;
import android.os.Looper;

/**
 * A handler on the main thread, for posting UI work from pages and adapters.
 */
public class BaseHandler extends Handler {

    public BaseHandler() {
        super(Looper.getMainLooper());
    }
}
