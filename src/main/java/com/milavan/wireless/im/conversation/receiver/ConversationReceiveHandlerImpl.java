/*
 * Saves a batch of conversations pushed from the server by merging them into stored records, binds
 * the current user's settings, broadcasts the batch and reports success or failure. onReceive
 * hands the work to the executor. handleReceive makes the store writes in order and returns the
 * outcome through the result action. The change listener then runs on the same worker thread. Null
 * or empty input completes at once with true on the calling thread.
 */
package com.milavan.wireless.im.conversation.receiver;

import com.milavan.wireless.im.conversation.Conversation;
import com.milavan.wireless.im.conversation.orm.ConversationSettingStore;
import com.milavan.wireless.im.conversation.orm.ConversationStore;
import com.milavan.wireless.im.support.Action;
import com.milavan.wireless.im.support.Broadcast;
import com.milavan.wireless.im.support.L;
import com.milavan.wireless.im.support.Queryable;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;

public class ConversationReceiveHandlerImpl implements ConversationReceiveHandler {
    private static final String TAG = "IM_CONVERSATION_RECEIVER";
    private ConversationSettingStore settingStore;
    private ConversationStore store;
    private ExecutorService scheduler;
    private Broadcast broadcast;
    private L log;
    private long currentUserId;
    /**
     * Called after handleReceive returns, whether saving succeeded or failed, because
     * handleReceive catches every throwable.
     */
    private ConversationChangeListener onChangeListener;

    public ConversationReceiveHandlerImpl(ConversationStore store, ConversationSettingStore settingStore, ExecutorService scheduler, Broadcast broadcast, ConversationChangeListener onChangeListener, long currentUserId, L log) {
        this.store = store;
        this.settingStore = settingStore;
        this.scheduler = scheduler;
        this.broadcast = broadcast;
        this.onChangeListener = onChangeListener;
        this.log = log;
        this.currentUserId = currentUserId;
    }

    @Override
    public void onReceive(final List<Conversation> conversationList, final Action<Boolean> result) {
        if (conversationList == null) {
            log.w(TAG, "onReceive arg conversationList is null");
            result.done(true);
            return;
        }
        if (conversationList.size() <= 0) {
            log.w(TAG, "onReceive arg conversationList is empty");
            result.done(true);
            return;
        }
        scheduler.submit(new Runnable() {
            @Override
            public void run() {
                handleReceive(conversationList, result);
                if (onChangeListener != null) {
                    onChangeListener.onChange(conversationList);
                }
            }
        });
    }

    private void handleReceive(final List<Conversation> conversationList, final Action<Boolean> result) {
        try {
            log.i(TAG, "receive and persist " + conversationList.size() + " conversations");
            Queryable.each(conversationList, new Action<Conversation>() {
                @Override
                public void done(Conversation conversation) {
                    // A conversation already stored is merged field by field rather than replaced,
                    // so stored fields that are not copied here keep their local values; a
                    // conversation not yet stored is inserted as received.
                    Conversation perConversation = store.query(conversation.getConversationId());
                    if (perConversation != null) {
                        perConversation.setShowTime(conversation.getShowTime());
                        perConversation.setLink(conversation.getLink());
                        perConversation.setGmtCreate(conversation.getGmtCreate());
                        perConversation.setConversationType(conversation.getConversationType());
                        perConversation.setGmtModified(conversation.getGmtModified());
                        perConversation.setIsTop(conversation.isTop());
                        perConversation.setSessionIcon(conversation.getSessionIcon());
                        perConversation.setConversationId(conversation.getConversationId());
                        perConversation.setSummary(conversation.getSummary());
                        perConversation.setTitle(conversation.getTitle());
                        perConversation.setUnReadCount(conversation.getUnReadCount());
                        perConversation.setExtra(conversation.getExtra());
                        store.update(perConversation);
                    } else {
                        store.insert(conversation);
                    }
                }
            });

            // Runs only after every conversation has been written, so settings are bound to rows
            // that already exist, using the user id fixed at construction.
            settingStore.bindSettings(conversationList, currentUserId);

            // The broadcast goes out before result is called, so receivers may see the batch
            // before the caller learns of success.
            notify(conversationList);

            result.done(true);
        } catch (Throwable e) {
            log.e(TAG, "persistMessage error", e);
            result.done(false);
        }
    }

    private void notify(List<Conversation> conversationList) {
        Map<String, Serializable> mapDatas = new HashMap<>();
        // The cast is checked at run time: a list type that is not Serializable throws
        // ClassCastException, which the catch in handleReceive turns into a false result.
        // Receivers must match both the key and the action string.
        mapDatas.put("receiveConversation", (Serializable) conversationList);
        broadcast.sendBroadcast("com.milavan.wireless.im.conversation_receive", mapDatas);
    }
}
