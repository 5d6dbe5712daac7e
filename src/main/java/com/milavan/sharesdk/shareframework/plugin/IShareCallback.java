package com.milavan.sharesdk.shareframework.plugin;

/** Told when a share starts, whether it went out, and when it is over. */
public interface IShareCallback {
    void onShareSuccess();

    void onShareFail();

    void onSharePrepare();

    void onShareFinish();
}
