package com.milavan.wireless.im.conversation.modify;

/** Changes the current user's display name and setting in a group. */
public interface ConversationSettingModifier {

    interface OnModifiedChangeListener {
        void onSuccess(String displayName, String setting);

        void onError(String code, String msg);
    }

    void modify(String conversationId, String displayName, String setting, OnModifiedChangeListener listener);
}
