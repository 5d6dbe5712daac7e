/*
 * Wraps one SharedPreferences file with string and boolean get and put.
 */
package com.milavan.android.cnwhapp.base.utils.store;

import android.content.SharedPreferences;

/**
 * A named key-value store of the app's settings and counters, kept in SharedPreferences.
 */
public class ShareStore {

    private final SharedPreferences mPreferences;

    /**
     * Package-private, so stores are made through ShareStoreFactory.
     */
    ShareStore(SharedPreferences preferences) {
        mPreferences = preferences;
    }

    public String getString(String key, String defValue) {
        return mPreferences.getString(key, defValue);
    }

    public void putString(String key, String value) {
        // apply writes to disk in the background; the new value is readable at once.
        mPreferences.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return mPreferences.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        mPreferences.edit().putBoolean(key, value).apply();
    }
}
