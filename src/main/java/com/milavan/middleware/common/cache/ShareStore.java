/*
 * Wraps one private SharedPreferences file picked by name. The file is opened once in the
 * constructor and reused by every read and write, and deleteFile both empties it and removes its
 * XML file from disk.
 */
package com.milavan.middleware.common.cache;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;

/**
 * A named key-value store in its own SharedPreferences file.
 */
public class ShareStore {

    private final Context mContext;
    private final String mName;
    private final SharedPreferences mSp;

    /**
     * Using the application context, when there is one, keeps the store from holding on to an
     * activity.
     */
    ShareStore(Context context, String name) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mName = name;
        mSp = mContext.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public String getString(String key, String defValue) {
        return mSp.getString(key, defValue);
    }

    public void putString(String key, String value) {
        // apply writes in the background, so unlike removeKey the caller gets no result.
        mSp.edit().putString(key, value).apply();
    }

    public boolean contains(String key) {
        return mSp.contains(key);
    }

    /**
     * @return whether the removal was written
     */
    public boolean removeKey(String key) {
        // commit writes synchronously and returns whether the write succeeded.
        return mSp.edit().remove(key).commit();
    }

    /**
     * Empties the store and removes its file.
     */
    public boolean deleteFile() {
        mSp.edit().clear().commit();
        // The path is the app's data directory, then "shared_prefs", then the name plus ".xml"; a
        // file that is already missing counts as deleted.
        File file = new File(new File(mContext.getApplicationInfo().dataDir, "shared_prefs"), mName + ".xml");
        return !file.exists() || file.delete();
    }
}
