package com.milavan.wireless.im.conversation.load;

import com.milavan.wireless.im.conversation.Conversation;

/** Loads a group's notice and member count from the server into the stored conversation. */
public interface GroupInfoLoader {

    interface OnGroupInfoLoading {
        void onSuccess(Conversation conversation);

        void onError(String code, String msg);
    }

    void load(String conversationId, OnGroupInfoLoading listener);

    void cancel();
}
