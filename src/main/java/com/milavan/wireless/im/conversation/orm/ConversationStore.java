/*
 * Keeps conversations in IMDBHelper's conversation table, one row per conversation id. The full
 * object is stored as fastjson JSON in content, and values() copies is_top and show_time out so
 * SQL can sort on them. Reads parse that JSON back, which leaves each setting unset until bound.
 * insert overwrites a row with the same id, update changes only an existing row, and delete
 * removes a batch inside one transaction.
 */
package com.milavan.wireless.im.conversation.orm;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alibaba.fastjson.JSON;
import com.milavan.wireless.im.conversation.Conversation;

import java.util.ArrayList;
import java.util.List;

/** The stored conversations, keyed by conversation id. */
public class ConversationStore {

    private final IMDBHelper helper;

    public ConversationStore(IMDBHelper helper) {
        this.helper = helper;
    }

    /** The stored conversation with this id, or null. */
    public Conversation query(String conversationId) {
        // A null id cannot be bound as a where argument, so the method returns null before
        // touching the database.
        if (conversationId == null) {
            return null;
        }
        Cursor c = helper.getReadableDatabase().query(IMDBHelper.T_CONVERSATION, new String[]{"content"},
                "conversation_id=?", new String[]{conversationId}, null, null, null);
        try {
            // Only the first row is read; the primary key allows at most one.
            return c.moveToFirst() ? JSON.parseObject(c.getString(0), Conversation.class) : null;
        } finally {
            c.close();
        }
    }

    /** All stored conversations, pinned ones first, then the latest first. */
    public List<Conversation> queryAll() {
        List<Conversation> list = new ArrayList<>();
        Cursor c = helper.getReadableDatabase().query(IMDBHelper.T_CONVERSATION, new String[]{"content"},
                null, null, null, null, "is_top DESC, show_time DESC");
        try {
            while (c.moveToNext()) {
                list.add(JSON.parseObject(c.getString(0), Conversation.class));
            }
        } finally {
            c.close();
        }
        return list;
    }

    public void insert(Conversation conversation) {
        // With CONFLICT_REPLACE, a row with the same conversation_id is replaced by the new one,
        // so insert also works as an upsert.
        helper.getWritableDatabase().insertWithOnConflict(IMDBHelper.T_CONVERSATION, null, values(conversation),
                SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void update(Conversation conversation) {
        // Changes nothing if the id is not stored yet, so a new conversation has to go through
        // insert.
        helper.getWritableDatabase().update(IMDBHelper.T_CONVERSATION, values(conversation),
                "conversation_id=?", new String[]{conversation.getConversationId()});
    }

    public void delete(List<Conversation> conversations) {
        SQLiteDatabase db = helper.getWritableDatabase();
        // The whole batch is removed together. If a delete throws, setTransactionSuccessful is
        // never reached and endTransaction rolls back every delete in the batch.
        db.beginTransaction();
        try {
            for (Conversation conversation : conversations) {
                db.delete(IMDBHelper.T_CONVERSATION, "conversation_id=?", new String[]{conversation.getConversationId()});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    private static ContentValues values(Conversation conversation) {
        ContentValues v = new ContentValues();
        v.put("conversation_id", conversation.getConversationId());
        // The boolean is stored as 1 or 0 so that the DESC ordering in queryAll puts pinned rows
        // first.
        v.put("is_top", conversation.isTop() ? 1 : 0);
        v.put("show_time", conversation.getShowTime());
        // Content carries every serialised field. The other columns are copies used for lookup and
        // sorting, and they stay in step only because all of them come from this same object.
        v.put("content", JSON.toJSONString(conversation));
        return v;
    }
}
