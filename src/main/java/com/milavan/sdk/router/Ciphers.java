package com.milavan.sdk.router;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * The encoding RouterPresenter stores the remote route table with ("black64"): Base64 of the
 * table's UTF-8 JSON. fromBlack64 throws IllegalArgumentException on a value that is not Base64,
 * which RouterPresenter reads as "no cache".
 */
class Ciphers {

    static String toBlack64(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    static String fromBlack64(String text) {
        return new String(Base64.decode(text, Base64.NO_WRAP), StandardCharsets.UTF_8);
    }
}
