package com.milavan.sdk.router;

/**
 * The cipher RouterPresenter stores the remote route table with ("black64"). The cipher itself is
 * not part of this code base, so no table is encoded (toBlack64 gives null, which leaves nothing
 * stored) and none is decoded (fromBlack64 throws IllegalArgumentException, which RouterPresenter
 * reads as "no cache"). Remote routes then last until the process ends.
 */
class Ciphers {

    static String toBlack64(String text) {
        return null;
    }

    static String fromBlack64(String text) {
        throw new IllegalArgumentException("black64 cipher not available");
    }
}
