package com.milavan.wireless.im.support;

/** Gives a (new) instance each time it is asked, or null when none can be had. */
public interface Supplier<T> {
    T get();
}
