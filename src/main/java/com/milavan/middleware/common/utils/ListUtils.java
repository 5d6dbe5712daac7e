/*
 * Null-tolerant checks on collections: a null collection counts as empty, with size 0.
 */
package com.milavan.middleware.common.utils;

import java.util.Collection;

public class ListUtils {

    public static boolean isEmpty(Collection<?> list) {
        return list == null || list.isEmpty();
    }

    /** The number of items; 0 for null. */
    public static int getSize(Collection<?> list) {
        return list == null ? 0 : list.size();
    }
}
