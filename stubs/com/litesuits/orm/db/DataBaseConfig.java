/* Stand-in for LiteOrm (com.litesuits.orm, not served): the database file, version and debug switch. */
package com.litesuits.orm.db;

import android.content.Context;

public class DataBaseConfig {

    /** Told when the database version goes up. */
    public interface OnUpdateListener {
        void onUpdate(android.database.sqlite.SQLiteDatabase db, int oldVersion, int newVersion);
    }

    public Context context;
    public String dbName;
    public int dbVersion = 1;
    public boolean debugged;
    public OnUpdateListener onUpdateListener;

    public DataBaseConfig(Context context, String dbName) {
        this.context = context;
        this.dbName = dbName;
    }
}
