package com.milavan.middleware.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's own SharedPreferences store, set up once with init. String arrays are kept as one
 * string, entries joined by a separator that the entries do not contain.
 */
public class SPUtils {

    private static final String SP_NAME = "zpb_sp";
    private static final String ARRAY_SEPARATOR = "\u0001";

    private static final SPUtils sInstance = new SPUtils();

    private SharedPreferences mSp;

    public static SPUtils instance() {
        return sInstance;
    }

    public void init(Context context) {
        mSp = context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public boolean containsKey(String key) {
        return mSp != null && mSp.contains(key);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return mSp == null ? defValue : mSp.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        if (mSp != null) mSp.edit().putBoolean(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        return mSp == null ? defValue : mSp.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        if (mSp != null) mSp.edit().putInt(key, value).apply();
    }

    public long getLong(String key, long defValue) {
        return mSp == null ? defValue : mSp.getLong(key, defValue);
    }

    public void putLong(String key, long value) {
        if (mSp != null) mSp.edit().putLong(key, value).apply();
    }

    public String getString(String key, String defValue) {
        return mSp == null ? defValue : mSp.getString(key, defValue);
    }

    public void putString(String key, String value) {
        if (mSp != null) mSp.edit().putString(key, value).apply();
    }

    /**
     * Empty when nothing is stored under the key (its caller wraps it with Arrays.asList).
     */
    public String[] getStringArray(String key) {
        String joined = getString(key, null);
        if (joined == null || joined.length() == 0) {
            return new String[0];
        }
        return joined.split(ARRAY_SEPARATOR, -1);
    }

    public void putStringArray(String key, String[] values) {
        if (values == null) {
            putString(key, null);
            return;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < values.length; i++) {
            if (i > 0) sb.append(ARRAY_SEPARATOR);
            sb.append(values[i] == null ? "" : values[i]);
        }
        putString(key, sb.toString());
    }
}
