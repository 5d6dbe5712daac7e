package com.milavan.wireless.sdk.router.ticket;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.android.arouter.facade.Postcard;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Keeps the callbacks of routes waiting for a result. A route with a callback carries a ticket in
 * its extras; the target hands its result back with doCallback(its intent, result). The ticket
 * is dropped when used or when the target activity goes away.
 */
public final class TicketManager {

    public static final String KEY_TICKET = "router_ticket_id";

    private static final Map<String, RouteCallback> sTickets = new ConcurrentHashMap<>();
    private static final AtomicLong sSeq = new AtomicLong();

    private TicketManager() {
    }

    public static void attach(Postcard postcard, RouteCallback callback) {
        String ticket = "t" + sSeq.incrementAndGet();
        sTickets.put(ticket, callback);
        postcard.withString(KEY_TICKET, ticket);
    }

    public static void detach(Postcard postcard) {
        if (postcard != null && postcard.getExtras() != null) {
            String ticket = postcard.getExtras().getString(KEY_TICKET);
            if (ticket != null) {
                sTickets.remove(ticket);
            }
        }
    }

    /** Hands the result to the callback of the route that started this intent; false when none waits. */
    public static boolean doCallback(Intent intent, RouteCallback.Result result) {
        String ticket = intent == null ? null : intent.getStringExtra(KEY_TICKET);
        RouteCallback callback = ticket == null ? null : sTickets.remove(ticket);
        if (callback == null) {
            return false;
        }
        callback.onResult(result);
        return true;
    }

    /** Drops the ticket of a finished activity. */
    public static void autoRelease(Activity activity) {
        if (activity != null && activity.getIntent() != null) {
            String ticket = activity.getIntent().getStringExtra(KEY_TICKET);
            if (ticket != null) {
                sTickets.remove(ticket);
            }
        }
    }
}
