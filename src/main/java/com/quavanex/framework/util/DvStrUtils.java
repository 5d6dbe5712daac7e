package com.quavanex.framework.util;

/**
 * String helpers.
 */
public class DvStrUtils {

    /**
     * True for null, "" and text of blanks only.
     */
    public static boolean isEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }
}
