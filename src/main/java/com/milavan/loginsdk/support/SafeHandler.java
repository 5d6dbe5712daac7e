package com.milavan.loginsdk.support;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Handler that passes messages to a callback held weakly, so a posted message does not keep a
 * finished screen alive. After destroy, pending messages are dropped and new ones are ignored.
 */
public class SafeHandler extends Handler {
    private WeakReference<Handler.Callback> mCallback;

    public SafeHandler(Looper looper, Handler.Callback callback) {
        super(looper);
        mCallback = new WeakReference<>(callback);
    }

    @Override
    public void handleMessage(Message msg) {
        Handler.Callback callback = mCallback == null ? null : mCallback.get();
        if (callback != null) {
            callback.handleMessage(msg);
        }
    }

    public void destroy() {
        removeCallbacksAndMessages(null);
        mCallback = null;
    }
}
