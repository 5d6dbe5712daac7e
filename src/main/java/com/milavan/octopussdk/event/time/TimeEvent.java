/*
 * Carries the minute tick as an IMessage; EventTime holds only TICK, and getMessage hands back the
 * event object itself.
 */
package com.milavan.octopussdk.event.time;

import com.milavan.octopussdk.observer.IMessage;

/**
 * A system time event (the minute tick).
 */
public class TimeEvent implements IMessage {

    public enum EventTime {
        TICK
    }

    private EventTime mEventTime;

    public TimeEvent(EventTime eventTime) {
        mEventTime = eventTime;
    }

    public EventTime getEventTime() {
        return mEventTime;
    }

    public IMessage getMessage() {
        return this;
    }
}
