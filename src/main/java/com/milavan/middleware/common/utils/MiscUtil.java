/*
 * Gives an object's simple class name for messages, or "null" for null.
 */
package com.milavan.middleware.common.utils;

public class MiscUtil {

    public static String getClassName(Object object) {
        return object == null ? "null" : object.getClass().getSimpleName();
    }
}
