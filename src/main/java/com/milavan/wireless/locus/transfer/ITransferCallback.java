package com.milavan.wireless.locus.transfer;

/** Hears whether an upload of track points went out. */
public interface ITransferCallback {
    void onSuccess(String scene, String userId, String url);

    void onFail(String scene, String userId, String errCode, String errInfo);
}
