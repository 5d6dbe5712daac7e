package com.milavan.umbra.common.bridge.helper;

import com.milavan.umbra.common.bridge.listener.IUmbraListener;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Registry of live listeners. A listener registers when its screen starts and unregisters when it
 * ends; results of tasks still running then find no listener and are dropped.
 */
public final class UmbraManager {

    private static final ConcurrentHashMap<String, IUmbraListener> sListeners = new ConcurrentHashMap<>();
    private static final AtomicLong sSeq = new AtomicLong();

    private UmbraManager() {
    }

    /** Registers the listener and returns its key. */
    public static String register(IUmbraListener listener) {
        if (listener == null) {
            return null;
        }
        String key = listener.getClass().getName() + "#" + sSeq.incrementAndGet();
        sListeners.put(key, listener);
        return key;
    }

    public static void unRegister(String key) {
        if (key != null) {
            sListeners.remove(key);
        }
    }

    /** The listener registered under the key, or null when it has unregistered. */
    public static IUmbraListener getUmbraListener(String key) {
        return key == null ? null : sListeners.get(key);
    }
}
