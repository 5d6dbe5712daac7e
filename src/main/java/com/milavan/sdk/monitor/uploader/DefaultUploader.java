package com.milavan.sdk.monitor.uploader;

import mtopsdk.mtop.intf.Mtop;

/**
 * Uploads monitor reports through the app's mtop instance.
 */
public class DefaultUploader {

    private final Mtop mtop;

    public DefaultUploader(Mtop mtop) {
        this.mtop = mtop;
    }

    public Mtop getMtop() {
        return mtop;
    }
}
