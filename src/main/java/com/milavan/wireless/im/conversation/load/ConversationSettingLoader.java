package com.milavan.wireless.im.conversation.load;

import com.milavan.wireless.im.contact.Contact;
import com.milavan.wireless.im.conversation.Conversation;

import java.util.List;

/** Loads a group's settings from the server into the stored conversation. */
public interface ConversationSettingLoader {

    interface OnSettingLoading {
        void onSuccess(Conversation conversation, List<Contact> contacts);

        void onError(String code, String msg);
    }

    void load(String conversationId, OnSettingLoading loading);

    void cancel();
}
