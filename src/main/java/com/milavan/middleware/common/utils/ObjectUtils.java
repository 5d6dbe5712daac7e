/*
 * Null-safe equality check between two objects.
 */
package com.milavan.middleware.common.utils;

public class ObjectUtils {

    /**
     * Both null, or equal.
     */
    public static boolean isEquals(Object actual, Object expected) {
        // Reference equality covers both being null; otherwise actual's equals decides.
        return actual == expected || (actual != null && actual.equals(expected));
    }
}
