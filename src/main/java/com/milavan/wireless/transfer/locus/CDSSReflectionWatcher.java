/*
 * Sends an upload notice through a request channel that is reached entirely by reflection, and
 * reports the outcome to the stored callback.
 */
package com.milavan.wireless.transfer.locus;

import com.milavan.wireless.locus.transfer.ITransferCallback;
import com.milavan.wireless.locus.transfer.ITransferWatcher;

import java.lang.reflect.Method;

/**
 * Uploads track points over the CDSS request channel, found by reflection so that Locus runs
 * without CDSS: the content goes out under the scene as data id.
 */
public class CDSSReflectionWatcher implements ITransferWatcher {

    private static final String BUILDER = "com.milavan.wireless.cdss.DoradoBuilder";

    private ITransferCallback mCallback;

    /** Whether CDSS is there. */
    public boolean isValid() {
        try {
            // Loading by name throws when the class is absent from the app, which yields false.
            Class.forName(BUILDER);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    @Override
    public void setCallback(ITransferCallback callback) {
        mCallback = callback;
    }

    @Override
    public void notifyUpload(String scene, String userId, String url) {
        // Taken once, so the same callback hears the outcome even if setCallback runs meanwhile.
        ITransferCallback callback = mCallback;
        try {
            Class<?> builder = Class.forName(BUILDER);
            // A static factory, so the receiver passed to invoke is null.
            Object instance = builder.getMethod("getInstance").invoke(null);
            Object channel = builder.getMethod("getRpcChannel").invoke(instance);
            if (channel == null) {
                if (callback != null) callback.onFail(scene, userId, "NO_CHANNEL", "cdss has no request channel");
                return;
            }
            // Looked up on the channel's runtime class, with the argument types fixed to two
            // strings and a string array.
            Method send = channel.getClass().getMethod("sendData", String.class, String.class, String[].class);
            // The url goes first and the scene second; userId is only passed back to the callback.
            send.invoke(channel, url, scene, new String[0]);
            if (callback != null) callback.onSuccess(scene, userId, url);
        } catch (Exception e) {
            if (callback != null) callback.onFail(scene, userId, "CDSS_ERROR", String.valueOf(e));
        }
    }
}
