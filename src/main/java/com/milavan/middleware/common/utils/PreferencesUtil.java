/*
 * Reads and writes booleans and strings in the app's default SharedPreferences, fetching the store
 * from the given context on each call.
 */
package com.milavan.middleware.common.utils;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Values in the default SharedPreferences of the app.
 */
public class PreferencesUtil {

    public static boolean getBoolean(Context context, String key) {
        // A missing key reads as false.
        return getBoolean(context, key, false);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        // apply writes to disk in the background; a read right after already sees the new value in
        // memory.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).apply();
    }

    public static String getString(Context context, String key) {
        // null when the key is absent.
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, null);
    }

    public static void putString(Context context, String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
    }
}
