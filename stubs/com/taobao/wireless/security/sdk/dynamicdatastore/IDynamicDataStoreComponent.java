// Stand-in for SecurityGuard's dynamic data store (the SDK keeps these values encrypted on the device).
package com.taobao.wireless.security.sdk.dynamicdatastore;

public interface IDynamicDataStoreComponent {
    void putString(String key, String value);

    String getString(String key);

    void removeString(String key);

    void putLong(String key, long value);

    long getLong(String key);

    void removeLong(String key);

    void putInt(String key, int value);

    int getInt(String key);
}
