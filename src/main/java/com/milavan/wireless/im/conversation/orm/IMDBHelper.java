package com.milavan.wireless.im.conversation.orm;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The IM database of one user ("cn_im_" + userId): the conversations and the conversation
 * settings, each row keeping its object as JSON next to the columns it is looked up and sorted by.
 */
public class IMDBHelper extends SQLiteOpenHelper {

    private static final int VERSION = 1;

    static final String T_CONVERSATION = "conversation";
    static final String T_SETTING = "conversation_setting";

    public IMDBHelper(Context context, long userId) {
        super(context.getApplicationContext(), "cn_im_" + userId, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + T_CONVERSATION + " (conversation_id TEXT PRIMARY KEY, is_top INTEGER, show_time INTEGER, content TEXT)");
        db.execSQL("CREATE TABLE " + T_SETTING + " (conversation_id TEXT, user_id INTEGER, content TEXT, PRIMARY KEY (conversation_id, user_id))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
