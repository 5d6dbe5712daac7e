package com.milavan.wireless.im.conversation.orm;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alibaba.fastjson.JSON;
import com.milavan.wireless.im.conversation.Conversation;
import com.milavan.wireless.im.conversation.ConversationSetting;

import java.util.List;

/** The stored conversation settings, one per conversation and user. */
public class ConversationSettingStore {

    private final IMDBHelper helper;

    public ConversationSettingStore(IMDBHelper helper) {
        this.helper = helper;
    }

    /** The user's setting of the conversation, or null. */
    public ConversationSetting query(String conversationId, long userId) {
        if (conversationId == null) {
            return null;
        }
        Cursor c = helper.getReadableDatabase().query(IMDBHelper.T_SETTING, new String[]{"content"},
                "conversation_id=? AND user_id=?", new String[]{conversationId, String.valueOf(userId)}, null, null, null);
        try {
            return c.moveToFirst() ? JSON.parseObject(c.getString(0), ConversationSetting.class) : null;
        } finally {
            c.close();
        }
    }

    /** Inserts the setting, or replaces the stored one of the same conversation and user. */
    public void replace(ConversationSetting setting) {
        helper.getWritableDatabase().insertWithOnConflict(IMDBHelper.T_SETTING, null, values(setting),
                SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void update(ConversationSetting setting) {
        helper.getWritableDatabase().update(IMDBHelper.T_SETTING, values(setting), "conversation_id=? AND user_id=?",
                new String[]{setting.getConversationId(), String.valueOf(setting.getUserId())});
    }

    /** Sets on each conversation the user's stored setting (null where there is none). */
    public void bindSettings(List<Conversation> conversations, long userId) {
        for (Conversation conversation : conversations) {
            conversation.setSetting(query(conversation.getConversationId(), userId));
        }
    }

    private static ContentValues values(ConversationSetting setting) {
        ContentValues v = new ContentValues();
        v.put("conversation_id", setting.getConversationId());
        v.put("user_id", setting.getUserId());
        v.put("content", JSON.toJSONString(setting));
        return v;
    }
}
