package com.milavan.wireless.locus.util;

/** Text checks. */
public final class StringUtils {

    private StringUtils() {
    }

    /** True for null or a text of only blanks. */
    public static boolean isBlank(String s) {
        return s == null || s.trim().length() == 0;
    }
}
