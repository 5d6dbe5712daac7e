package com.milavan.wireless.sdk.uikit.util;

/** Text checks of the widgets. */
public final class StringUtils {

    private StringUtils() {
    }

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    /** True for null or a text of only blanks. */
    public static boolean isBlank(CharSequence s) {
        return s == null || s.toString().trim().length() == 0;
    }
}
