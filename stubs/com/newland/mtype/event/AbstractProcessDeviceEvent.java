// Stand-in for the Newland MPOS SDK (com.newland.mtype / mtypex / me, ME31 Bluetooth reader): an event that ends or reports a step of a process on the reader.
package com.newland.mtype.event;

public abstract class AbstractProcessDeviceEvent implements DeviceEvent {

    public enum ProcessState {
        SUCCESS, FAILED, USER_CANCELED, PROCESSING
    }

    private final String eventName;
    private final ProcessState state;
    private final Throwable exception;

    public AbstractProcessDeviceEvent(String eventName, ProcessState state, Throwable exception) {
        this.eventName = eventName;
        this.state = state;
        this.exception = exception;
    }

    public String getEventName() {
        return eventName;
    }

    public boolean isSuccess() {
        return state == ProcessState.SUCCESS;
    }

    public boolean isFailed() {
        return state == ProcessState.FAILED;
    }

    public boolean isUserCanceled() {
        return state == ProcessState.USER_CANCELED;
    }

    public boolean isProcessing() {
        return state == ProcessState.PROCESSING;
    }

    public Throwable getException() {
        return exception;
    }
}
