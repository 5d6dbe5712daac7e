package com.milavan.wireless.sdk.tracker;

/** Null-safe equality. */
public final class EqualUtil {

    private EqualUtil() {
    }

    /** True when both are null or both are equal texts. */
    public static boolean equalString(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
