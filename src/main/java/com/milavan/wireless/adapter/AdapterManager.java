package com.milavan.wireless.adapter;

import com.milavan.wireless.adapter.qr.IQRCodeAdapter;
import com.milavan.wireless.adapter.qr.QRCodeAdapter;

import java.util.HashMap;
import java.util.Map;

/**
 * The adapters through which the SDKs reach what the host app offers. The QR code adapter has a
 * default; the image adapter has none, and its callers show no image then.
 */
public class AdapterManager {
    private static final AdapterManager INSTANCE = new AdapterManager();

    private final Map<Class<?>, Object> adapters = new HashMap<>();

    private AdapterManager() {
        adapters.put(IQRCodeAdapter.class, new QRCodeAdapter());
    }

    public static AdapterManager getInstance() {
        return INSTANCE;
    }

    /** The adapter of the type, or null when there is none. */
    public synchronized <T> T findAdapter(Class<T> type) {
        return type.cast(adapters.get(type));
    }
}
