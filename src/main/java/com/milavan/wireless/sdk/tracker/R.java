package com.milavan.wireless.sdk.tracker;

public final class R {
    private R() {
    }
}
