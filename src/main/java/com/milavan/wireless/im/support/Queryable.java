package com.milavan.wireless.im.support;

import java.util.Collection;

/** Small helpers over collections: first match, run an action on each element. */
public final class Queryable {

    private Queryable() {
    }

    /** The first element the predicate accepts, or null (also for a null collection). */
    public static <T> T first(Collection<T> items, Predicate<T> predicate) {
        if (items == null) {
            return null;
        }
        for (T item : items) {
            if (predicate.is(item)) {
                return item;
            }
        }
        return null;
    }

    /** Runs the action on each element in order; a null collection does nothing. */
    public static <T> void each(Collection<T> items, Action<T> action) {
        if (items == null) {
            return;
        }
        for (T item : items) {
            action.done(item);
        }
    }
}
