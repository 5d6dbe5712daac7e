/*
 * Wraps one ErrorEvent that is set in the constructor and only read back afterwards.
 */
package com.milavan.y2.android.y2library.mtop.event;

public class BaseErrorEvent {

    private ErrorEvent errorEvent;

    public BaseErrorEvent(ErrorEvent errorEvent) {
        this.errorEvent = errorEvent;
    }

    public ErrorEvent getErrorEvent() {
        return errorEvent;
    }
}
