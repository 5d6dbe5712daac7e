package com.milavan.sharesdk.shareframework.plugin;

/** Told whether a share went out. */
public interface IShareCallback {
    void onShareSuccess();

    void onShareFail();
}
