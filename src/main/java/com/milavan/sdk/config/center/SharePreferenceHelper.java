/*
 * Stores a counter and a timestamp per key in one private SharedPreferences file. The prefixes
 * times_ and last_ keep a key's count and time apart. All access goes through one lazily created
 * shared instance.
 */
package com.milavan.sdk.config.center;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * How often and when each config-centre entry was last shown, kept across starts.
 */
public class SharePreferenceHelper {

    private static final String PREFS = "config_center_active";
    private static final String TIMES = "times_";
    private static final String LAST = "last_";

    private static SharePreferenceHelper sInstance;

    private final SharedPreferences preferences;

    private SharePreferenceHelper(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Only the context from the first call opens the file; contexts passed to later calls are
     * ignored.
     */
    public static synchronized SharePreferenceHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new SharePreferenceHelper(context);
        }
        return sInstance;
    }

    public synchronized void increaseActivedTimes(String key) {
        // Reading and writing under the instance lock keeps concurrent increases from losing a
        // count. apply writes to disk asynchronously.
        preferences.edit().putInt(TIMES + key, getActivedTimes(key) + 1).apply();
    }

    public int getActivedTimes(String key) {
        return preferences.getInt(TIMES + key, 0);
    }

    public void setLastActivedTime(String key, long time) {
        preferences.edit().putLong(LAST + key, time).apply();
    }

    /**
     * 0 when the entry was never shown.
     */
    public long getLastActivedTime(String key) {
        return preferences.getLong(LAST + key, 0L);
    }
}
