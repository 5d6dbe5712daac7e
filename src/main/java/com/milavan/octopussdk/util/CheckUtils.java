/*
 * Null test as a method: true exactly when the object is null.
 */
package com.milavan.octopussdk.util;

public class CheckUtils {

    public static boolean isNull(Object object) {
        return object == null;
    }
}
