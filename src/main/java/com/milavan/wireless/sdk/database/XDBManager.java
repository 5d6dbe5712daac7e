package com.milavan.wireless.sdk.database;

import android.content.Context;

import com.milavan.wireless.sdk.database.impl.DaoMaster;
import com.milavan.wireless.sdk.database.impl.DaoSession;

/**
 * The app's greenDAO database: one file per user ("wireless_db_" + userId), opened by init and
 * shared through getDaoSession. Opening it for another user closes the previous one.
 */
public class XDBManager {

    private static final String DB_NAME_PREFIX = "wireless_db_";

    private static final XDBManager instance = new XDBManager();

    private DaoMaster.OpenHelper mHelper;
    private DaoSession mDaoSession;
    private String mDbName;

    private XDBManager() {
    }

    public static XDBManager getInstance() {
        return instance;
    }

    /**
     * Opens (creating the tables where missing) the database of this user. A second call for the
     * same user keeps the open session.
     */
    public synchronized void init(Context context, String userId) {
        String name = DB_NAME_PREFIX + userId;
        if (mDaoSession != null && name.equals(mDbName)) {
            return;
        }
        if (mHelper != null) {
            mHelper.close();
        }
        mHelper = new DaoMaster.DevOpenHelper(context.getApplicationContext(), name);
        mDaoSession = new DaoMaster(mHelper.getWritableDb()).newSession();
        mDbName = name;
    }

    /**
     * The session of the open database; null until init has run.
     */
    public synchronized DaoSession getDaoSession() {
        return mDaoSession;
    }
}
