package com.milavan.wireless.sdk.platform.event.page;

import com.milavan.wireless.sdk.platform.event.Event;

import java.util.Collection;

/**
 * A page that can receive events: its id, its type, the events it registered, and the object
 * that shows it (a Weex instance or a native page).
 */
public interface IPage {

    String getId();

    String getType();

    Object getInstance();

    void regEvent(Event event);

    Collection<Event> getRegEvents();

    void release();
}
