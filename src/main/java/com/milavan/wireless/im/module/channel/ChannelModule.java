/*
 * Feeds the conversation list from a CDSS data-sync topic into the engine's
 * ConversationReceiveHandler. initTopics must run after a receive handler is set, and it adds the
 * refresh listener before it initialises the topic. Each refresh reads the topic's whole current
 * data, turns it into Conversation objects through a JSON round trip and hands the list over. The
 * store result is only logged.
 */
package com.milavan.wireless.im.module.channel;

import com.alibaba.fastjson.JSON;
import com.milavan.wireless.cdss.CDSS;
import com.milavan.wireless.cdss.DataUpdateRefreshListener;
import com.milavan.wireless.cdss.Topic;
import com.milavan.wireless.cdss.comon.TopicInitPriority;
import com.milavan.wireless.im.IMServiceEngine;
import com.milavan.wireless.im.conversation.Conversation;
import com.milavan.wireless.im.conversation.receiver.ConversationReceiveHandler;
import com.milavan.wireless.im.support.Action;
import com.milavan.wireless.im.support.L;

import java.util.ArrayList;
import java.util.List;

/**
 * The IM's data-sync topic: the signed-in user's conversation list (topic TOPIC_CONVERSATION,
 * data a JSON array of conversations). initTopics registers it with CDSS and fetches it; each
 * time its data changes the conversations go to the engine's receive handler.
 */
public class ChannelModule {

    public static final String TOPIC_CONVERSATION = "im_conversation";

    private static final String TAG = "IM_CHANNEL";

    private final IMServiceEngine engine;
    private final L log;

    private final DataUpdateRefreshListener listener = new DataUpdateRefreshListener() {
        @Override
        public int refreshTime() {
            return 0;
        }

        @Override
        public void onRefresh() {
            // Reads the topic's full current data, not a change set, so each refresh passes the
            // complete list.
            receive(CDSS.getTopicData(TOPIC_CONVERSATION));
        }
    };

    public ChannelModule(IMServiceEngine engine, L log) {
        this.engine = engine;
        this.log = log;
    }

    public void initTopics() {
        // A null handler is treated as not signed in. Nothing is registered, and initTopics has to
        // be called again later.
        if (engine.getReceiveHandler() == null) {
            log.w(TAG, "initTopics before login");
            return;
        }
        CDSS.addUpdateRefreshListener(TOPIC_CONVERSATION, listener);
        CDSS.initTopics(new Topic(TOPIC_CONVERSATION, null, true, TopicInitPriority.HIGH));
    }

    void receive(Object data) {
        ConversationReceiveHandler handler = engine.getReceiveHandler();
        // The handler is looked up again on every refresh, not captured at init. Null data returns
        // without calling the handler.
        if (handler == null || data == null) {
            return;
        }
        final List<Conversation> list;
        try {
            // Serialising the topic data and parsing it back turns whatever object shape CDSS
            // returns into Conversation instances. Copying into an ArrayList gives the handler its
            // own modifiable list. Data that is not a JSON array of objects throws here and is
            // logged instead of passed on.
            list = new ArrayList<>(JSON.parseArray(JSON.toJSONString(data), Conversation.class));
        } catch (RuntimeException e) {
            log.e(TAG, "unreadable conversations", e);
            return;
        }
        handler.onReceive(list, new Action<Boolean>() {
            @Override
            public void done(Boolean ok) {
                // The result is only logged; a false result does not trigger a retry.
                log.i(TAG, "stored " + list.size() + " conversations: " + ok);
            }
        });
    }
}
