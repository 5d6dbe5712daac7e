package com.milavan.wireless.sdk.platform.event.helper;

import com.milavan.wireless.sdk.platform.event.Event;

import java.util.Collection;

/**
 * Helpers of the event center.
 */
public class Utils {

    /** True when the collection holds an event with the same id. */
    public static boolean containEvent(Collection<Event> events, Event event) {
        if (events == null || event == null || event.eventId == null) {
            return false;
        }
        for (Event e : events) {
            if (e != null && event.eventId.equals(e.eventId)) {
                return true;
            }
        }
        return false;
    }
}
