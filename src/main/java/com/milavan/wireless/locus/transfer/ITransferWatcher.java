package com.milavan.wireless.locus.transfer;

/** Uploads track points (the content) over some transport. */
public interface ITransferWatcher {
    void setCallback(ITransferCallback callback);

    void notifyUpload(String scene, String userId, String url);
}
