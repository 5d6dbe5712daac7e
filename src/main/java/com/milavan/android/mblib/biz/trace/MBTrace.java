package com.milavan.android.mblib.biz.trace;

import com.milavan.android.mblib.biz.MBClient;
import com.milavan.android.mblib.biz.time.MBTimeManager;
import com.milavan.android.mblib.model.put.MBPutInfoModel;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends events, and times durable events: started with an id, counted and given args while they
 * last, and sent with their duration when stopped.
 */
public class MBTrace {

    private static class DurableEvent {
        long type;
        long startTime;
        int count;
        int lastCount;
        final Map<String, Object> args = new HashMap<String, Object>();
    }

    private static final Map<String, DurableEvent> sDurableEvents = new HashMap<String, DurableEvent>();

    public static void sendEvent(MBPutInfoModel model) {
        MBClient.instance().reportMBInfo(model, null, null);
    }

    public static synchronized void startDurableEvent(String eventId, long eventType) {
        DurableEvent event = new DurableEvent();
        event.type = eventType;
        event.startTime = MBTimeManager.currentTimeMillis();
        DurableEvent old = sDurableEvents.put(eventId, event);
        if (old != null) {
            event.lastCount = old.count;
        }
    }

    public static synchronized void putDurableEventArgs(String eventId, String key, Object value) {
        DurableEvent event = sDurableEvents.get(eventId);
        if (event != null) {
            event.args.put(key, value);
        }
    }

    public static synchronized void countDurableEvent(String eventId) {
        DurableEvent event = sDurableEvents.get(eventId);
        if (event != null) {
            event.count++;
        }
    }

    /**
     * Sends the event with its duration and count; an event not started (or already stopped)
     * sends nothing.
     */
    public static void stopDurableEvent(String eventId, MBPutInfoModel model) {
        stop(eventId, model, false);
    }

    /**
     * As stopDurableEvent, with the count the event had when it was last started again.
     */
    public static void stopDurableEventUseLastCount(String eventId, MBPutInfoModel model) {
        stop(eventId, model, true);
    }

    private static void stop(String eventId, MBPutInfoModel model, boolean useLastCount) {
        DurableEvent event;
        synchronized (MBTrace.class) {
            event = sDurableEvents.remove(eventId);
        }
        if (event == null || model == null) {
            return;
        }
        model.args.putAll(event.args);
        model.args.put("eventId", eventId);
        model.args.put("eventType", event.type);
        model.args.put("duration", MBTimeManager.currentTimeMillis() - event.startTime);
        model.args.put("count", useLastCount ? event.lastCount : event.count);
        sendEvent(model);
    }
}
