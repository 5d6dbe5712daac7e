package com.milavan.wireless.im.conversation.receiver;

import com.milavan.wireless.im.conversation.Conversation;

import java.util.List;

/** Told after conversations were stored or deleted. */
public interface ConversationChangeListener {
    void onChange(List<Conversation> conversations);
}
