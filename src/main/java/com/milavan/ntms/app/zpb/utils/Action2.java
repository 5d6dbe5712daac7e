/*
 * Single-method callback that takes two values and returns nothing.
 */
package com.milavan.ntms.app.zpb.utils;

public interface Action2<T, T1> {
    void call(T data, T1 data1);
}
