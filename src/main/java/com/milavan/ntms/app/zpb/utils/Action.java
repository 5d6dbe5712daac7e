/*
 * Single-method callback that takes one value and returns nothing.
 */
package com.milavan.ntms.app.zpb.utils;

/**
 * 扁平化lambda
 */

public interface Action<T> {
    void call(T data);
}
