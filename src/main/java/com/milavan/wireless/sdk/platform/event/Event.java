package com.milavan.wireless.sdk.platform.event;

import com.milavan.wireless.sdk.platform.event.page.IPage;

import java.util.HashMap;
import java.util.Map;

/**
 * An event sent through EventCenter: its id, the page it is aimed at (null to reach every page
 * that registered it) and its parameters.
 */
public class Event {

    public String eventId;

    public IPage toPage;

    public Map<String, Object> extras = new HashMap<>();

    public Event(String eventId) {
        this.eventId = eventId;
    }
}
