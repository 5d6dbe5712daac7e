/*
 * Creates a Note table from its class with CreateHelper, inserts one row with raw SQL and reads it
 * back through QueryHelper. It then clears the table with DeleteHelper and checks that a second
 * query returns nothing. The test relies on QueryHelper reading the same database that
 * DBHelper.getInstance opened.
 */
package com.milavan.ntms.app.main.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The simple database's tables, made from their classes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DBHelperTest {

    /** A row of the Note table. */
    public static class Note {
        /**
         * The public fields text and count match the column names the raw insert below uses.
         */
        public String text;
        public int count;
    }

    @Test
    public void aClearedTableIsThereAgainEmpty() {
        DBHelper helper = DBHelper.getInstance(RuntimeEnvironment.getApplication());
        SQLiteDatabase db = helper.getWritableDatabase();
        db.execSQL(CreateHelper.getCrateSql(Note.class));
        db.execSQL("INSERT INTO Note (text, count) VALUES ('取件', 2)");
        assertEquals(1, QueryHelper.query(Note.class, null, null, false).size());

        // clearTable must report true, and the following query must still run and return zero
        // rows.
        assertTrue(DeleteHelper.clearTable(helper, Note.class));
        assertEquals(0, QueryHelper.query(Note.class, null, null, false).size());
    }
}
