package com.milavan.umbra.common.util;

/** Emptiness checks. */
public final class ValidateUtil {

    private ValidateUtil() {
    }

    /** True for null or a text of only blanks. */
    public static boolean validateEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }
}
