package com.milavan.wireless.im.conversation.receiver;

import com.milavan.wireless.im.conversation.Conversation;
import com.milavan.wireless.im.support.Action;

import java.util.List;

/** Takes conversations that came from the server; result tells whether they were stored. */
public interface ConversationReceiveHandler {
    void onReceive(List<Conversation> conversationList, Action<Boolean> result);
}
