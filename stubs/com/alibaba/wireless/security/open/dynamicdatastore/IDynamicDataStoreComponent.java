// Stand-in for the SecurityGuard "open" SDK's dynamic data store (kept encrypted on the device by the SDK).
package com.alibaba.wireless.security.open.dynamicdatastore;

import com.alibaba.wireless.security.open.SecException;

public interface IDynamicDataStoreComponent {
    /** Answers 1 when the value was stored, 0 when not. */
    int putString(String key, String value) throws SecException;

    String getString(String key) throws SecException;

    void removeString(String key) throws SecException;
}
