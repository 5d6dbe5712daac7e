package com.milavan.middleware.common.utils;

/**
 * Whether pages open in the UC web core; the app ships none, so they use the system WebView.
 */
public class UCUtil {

    public static boolean isUCEnable() {
        return false;
    }
}
