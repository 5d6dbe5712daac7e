/*
 * Creates the local SQLite file for trail points and builds its one table the first time the file
 * is opened; the unique uuid column keeps the same point from being stored twice.
 */
package com.milavan.wireless.octans.persistence;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** The trail database: table "trail", one row per point, the point's uuid unique. */
public class OctansSQLiteOpenHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "octans_trail.db";
    /**
     * Passed to SQLiteOpenHelper; raising it makes Android call onUpgrade, which here changes
     * nothing.
     */
    private static final int VERSION = 1;

    public OctansSQLiteOpenHelper(Context context) {
        super(context, DB_NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS trail (_id INTEGER PRIMARY KEY AUTOINCREMENT, bizType TEXT, userId INTEGER,"
                + " bizKey TEXT, timestamp INTEGER, lon REAL, lat REAL, uuid TEXT UNIQUE, feature TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
