package com.milavan.wireless.sdk.platform.event.interceptor;

import com.milavan.wireless.sdk.platform.event.Event;

/**
 * Sees each event before it is dispatched; returning true consumes it.
 */
public interface Interceptor {
    boolean run(Event event);
}
