package com.milavan.wireless.im.support;

/** A test on one value. */
public interface Predicate<T> {
    boolean is(T t);
}
