/*
 * Deletes a batch of conversations from the store on an executor thread, then notifies the change
 * listener and finally the caller. In every path that reaches it, the caller's action is given
 * null.
 */
package com.milavan.wireless.im.conversation.receiver;

import com.alibaba.fastjson.JSONObject;
import com.milavan.wireless.im.conversation.Conversation;
import com.milavan.wireless.im.conversation.orm.ConversationStore;
import com.milavan.wireless.im.support.Action;

import java.util.List;
import java.util.concurrent.ExecutorService;

public class ConversationDeleteHandlerImpl implements ConversationDeleteHandler {
    private ConversationStore conversationStore;
    private ConversationChangeListener onChangeListener;
    private ExecutorService scheduler;

    public ConversationDeleteHandlerImpl(ConversationStore conversationStore, ExecutorService scheduler, ConversationChangeListener onChangeListener) {
        this.conversationStore = conversationStore;
        this.scheduler = scheduler;
        this.onChangeListener = onChangeListener;
    }

    @Override
    public void delete(final List<Conversation> list, final Action<JSONObject> action) {
        // A null or empty list completes at once on the calling thread, while a real delete
        // completes later on the executor, so callers must not rely on which thread runs the
        // action.
        if (list == null) {
            if (action != null) {
                action.done(null);
            }
            return;
        }
        if (list.size() <= 0) {
            if (action != null) {
                action.done(null);
            }
            return;
        }
        scheduler.submit(new Runnable() {
            @Override
            public void run() {
                // Deletion comes before the listener, so listeners see the conversations already
                // removed from the store.
                conversationStore.delete(list);
                try {
                    if (onChangeListener != null) {
                        onChangeListener.onChange(list);
                    }
                } catch (Throwable e) {
                    // a failing listener must not keep the caller from being notified
                }
                if (action != null) {
                    action.done(null);
                }
            }
        });
    }
}
