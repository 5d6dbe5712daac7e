package com.milavan.auth.base;

/**
 * One result handed back to the caller.
 */
public interface Action<T> {
    void onResult(T result);
}
