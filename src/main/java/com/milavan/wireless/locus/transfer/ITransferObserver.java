package com.milavan.wireless.locus.transfer;

/** Hands uploads to the current watcher and its outcome to the callback. */
public interface ITransferObserver {
    void setCallback(ITransferCallback callback);

    ITransferCallback getCallback();

    void notifyUploadWatchers(String scene, String userId, String url);
}
