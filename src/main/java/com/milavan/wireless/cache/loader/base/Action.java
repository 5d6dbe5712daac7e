package com.milavan.wireless.cache.loader.base;

/** Takes a loaded value; returns whether it was usable (an unusable one is not kept). */
public interface Action<T> {
    boolean action(T t);
}
