package com.milavan.bgx.bgxcommon;

/**
 * The server environment the SDKs talk to.
 */
public enum SDKEnv {
    ONLINE,
    PRE_ONLINE,
    DAILY;

    public boolean isOnline() {
        return this == ONLINE;
    }

    public boolean isPreOnline() {
        return this == PRE_ONLINE;
    }

    public boolean isDaily() {
        return this == DAILY;
    }
}
