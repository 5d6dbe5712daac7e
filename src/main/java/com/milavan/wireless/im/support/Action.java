package com.milavan.wireless.im.support;

/** A callback that is handed one value when something is done. */
public interface Action<T> {
    void done(T t);
}
