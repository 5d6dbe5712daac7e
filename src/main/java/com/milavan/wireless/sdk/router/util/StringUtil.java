package com.milavan.wireless.sdk.router.util;

/** Text checks of the router. */
public final class StringUtil {

    private StringUtil() {
    }

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /** True for null or a text of only blanks. */
    public static boolean isTrimEmptyOrNull(String s) {
        return s == null || s.trim().length() == 0;
    }

    /** True when both are null or both are equal texts. */
    public static boolean equalString(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
