/*
 * All state is static, kept in concurrent maps keyed by topic name: topics, versions, latest data,
 * refresh listeners and each listener's last run. initTopics and refreshDueTopics send requests
 * through the request channel from DoradoBuilder. Answers come back through the processor's
 * onResponse or through onPushData, and both go to onData. onData stores the data, and the success
 * or failure is reported to the monitor listener, per channel.
 */
package com.milavan.wireless.cdss;

import android.os.SystemClock;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.milavan.wireless.cdss.comon.TopicInitPriority;
import com.milavan.wireless.cdss.core.channel.rpc.RpcChannel;
import com.milavan.wireless.cdss.core.channel.rpc.RpcChannelProcessor;
import com.milavan.wireless.cdss.utils.CDSSLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The client data sync: keeps each registered topic's data and version. A topic is fetched over
 * the request channel (a JSON request naming topic, version, user and the context params); the
 * answer, or data pushed down the keep-alive channel, is a JSON object
 * {"topic": name, "version": v, "data": ...} that replaces the topic's data and tells its refresh
 * listener (no more often than the listener's refreshTime, in seconds).
 */
public final class CDSS {

    public static final String CHANNEL_RPC = "rpc";
    public static final String CHANNEL_KEEP_ALIVE = "keepalive";

    /**
     * Topics are keyed by name, so a later Topic with the same name replaces the earlier one.
     */
    private static final Map<String, Topic> sTopics = new ConcurrentHashMap<>();
    private static final Map<String, String> sVersions = new ConcurrentHashMap<>();
    private static final Map<String, Object> sData = new ConcurrentHashMap<>();
    private static final Map<String, DataUpdateRefreshListener> sRefreshListeners = new ConcurrentHashMap<>();
    /**
     * Holds the elapsed-realtime millis of each listener's last call; that clock keeps counting in
     * deep sleep and is unaffected by changes to the wall clock.
     */
    private static final Map<String, Long> sLastRefresh = new ConcurrentHashMap<>();
    private static volatile MonitorListener sMonitorListener;

    private static final RpcChannelProcessor sProcessor = new RpcChannelProcessor() {
        @Override
        public void sendRequest(String content) {
            CDSSLogger.i("rpc", "send", content);
        }

        @Override
        public void onResponse(String response, String dataId) {
            // A response that onData cannot use is reported as BAD_RESPONSE, with the data id as
            // the reason.
            if (onData(response)) {
                monitorSuccess(CHANNEL_RPC);
            } else {
                monitorFailed(CHANNEL_RPC, "BAD_RESPONSE", dataId);
            }
        }

        @Override
        public void onFailed(String dataId, String errCode, String errMsg) {
            monitorFailed(CHANNEL_RPC, errCode, errMsg);
        }
    };

    private CDSS() {
    }

    public static void openDebugMode() {
        CDSSContext.sIsDebugMode = true;
    }

    public static void setMonitorListener(MonitorListener listener) {
        sMonitorListener = listener;
    }

    public static RpcChannelProcessor getRpcProcessor() {
        return sProcessor;
    }

    public static void addUpdateRefreshListener(String topic, DataUpdateRefreshListener listener) {
        if (topic != null && listener != null) {
            sRefreshListeners.put(topic, listener);
        }
    }

    /** Registers the topics and fetches them, HIGH priority ones first. */
    public static void initTopics(Topic... topics) {
        List<Topic> list = new ArrayList<>();
        for (Topic t : topics) {
            if (t != null && t.name != null) {
                sTopics.put(t.name, t);
                // A version already known, from an earlier init or a received answer, is kept, so
                // registering a topic again does not reset it.
                if (!sVersions.containsKey(t.name)) {
                    sVersions.put(t.name, t.version == null ? "" : t.version);
                }
                list.add(t);
            }
        }
        Collections.sort(list, new Comparator<Topic>() {
            @Override
            public int compare(Topic a, Topic b) {
                // HIGH maps to 0 and every other priority to 1, so HIGH topics sort first;
                // Collections.sort is stable, so topics keep their given order within each group.
                return (a.priority == TopicInitPriority.HIGH ? 0 : 1) - (b.priority == TopicInitPriority.HIGH ? 0 : 1);
            }
        });
        for (Topic t : list) {
            fetch(t);
        }
    }

    /** Fetches the topics whose listeners are due for a refresh. */
    static void refreshDueTopics() {
        for (Topic t : sTopics.values()) {
            if (isRefreshDue(t.name)) {
                fetch(t);
            }
        }
    }

    private static void fetch(Topic topic) {
        // Without a channel nothing is queued; the topic waits until it is fetched again by a
        // later init or refresh.
        RpcChannel channel = DoradoBuilder.getInstance().getRpcChannel();
        if (channel == null) {
            CDSSLogger.i("rpc", "no request channel for", topic.name);
            return;
        }
        JSONObject request = new JSONObject();
        request.put("topic", topic.name);
        request.put("version", sVersions.get(topic.name));
        if (topic.bindUser) {
            request.put("userId", CDSSContext.getUserId());
        }
        request.put("appKey", CDSSContext.sAppKey);
        request.put("appVersion", CDSSContext.sAppVersion);
        // The params are copied into a new map at send time, so later changes to
        // CDSSContext.kvParams do not alter this request.
        request.put("kv", new JSONObject(new java.util.HashMap<String, Object>(CDSSContext.kvParams)));
        channel.sendData(request.toJSONString(), topic.name);
    }

    /** Data pushed down the keep-alive channel. */
    public static boolean onPushData(String content) {
        boolean ok = onData(content);
        if (ok) {
            monitorSuccess(CHANNEL_KEEP_ALIVE);
        } else {
            monitorFailed(CHANNEL_KEEP_ALIVE, "BAD_PUSH", content);
        }
        return ok;
    }

    private static boolean onData(String content) {
        JSONObject json;
        try {
            // Both a parse exception and a null result make the content unusable.
            json = JSON.parseObject(content);
        } catch (RuntimeException e) {
            CDSSLogger.i("data", "unreadable", String.valueOf(content));
            return false;
        }
        if (json == null || json.getString("topic") == null) {
            return false;
        }
        String topic = json.getString("topic");
        // A missing version key leaves the stored version as it is, while a present but null
        // version is stored as empty text.
        if (json.containsKey("version")) {
            sVersions.put(topic, json.getString("version") == null ? "" : json.getString("version"));
        }
        Object data = json.get("data");
        // Absent or null data clears the topic, so getTopicData returns null for it afterwards.
        if (data != null) {
            sData.put(topic, data);
        } else {
            sData.remove(topic);
        }
        DataUpdateRefreshListener listener = sRefreshListeners.get(topic);
        // The data is stored even when the listener is not due; only the callback is throttled.
        // Example: with refreshTime 60, answers at 0 s and 30 s call onRefresh once, and an answer
        // at 61 s calls it again.
        if (listener != null && isRefreshDue(topic)) {
            sLastRefresh.put(topic, SystemClock.elapsedRealtime());
            listener.onRefresh();
        }
        return true;
    }

    private static boolean isRefreshDue(String topic) {
        DataUpdateRefreshListener listener = sRefreshListeners.get(topic);
        Long last = sLastRefresh.get(topic);
        // A topic with no listener, or whose listener has never run, is always due, so
        // refreshDueTopics fetches it each time the app comes to the foreground.
        if (listener == null || last == null) {
            return true;
        }
        // refreshTime is in seconds and is multiplied by 1000 to compare with elapsed
        // milliseconds; a refreshTime of 0 or less makes every answer due.
        return SystemClock.elapsedRealtime() - last >= listener.refreshTime() * 1000L;
    }

    /** The topic's synced data (a JSON object, array or value), or null. */
    public static Object getTopicData(String topic) {
        return sData.get(topic);
    }

    /** The topic's data version. */
    public static String getTopicVersion(String topic) {
        return sVersions.get(topic);
    }

    private static void monitorSuccess(String channel) {
        // Read once into a local, so a concurrent setMonitorListener(null) cannot null it between
        // the check and the call.
        MonitorListener l = sMonitorListener;
        if (l != null) {
            l.onSuccess(channel);
        }
    }

    private static void monitorFailed(String channel, String code, String reason) {
        CDSSLogger.i(channel, "failed", code, reason);
        MonitorListener l = sMonitorListener;
        if (l != null) {
            l.onFailed(channel, code, reason);
        }
    }
}
