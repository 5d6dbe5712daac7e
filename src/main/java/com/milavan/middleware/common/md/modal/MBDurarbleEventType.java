package com.milavan.middleware.common.md.modal;

/**
 * Durations reported to MB (from start to stop of an event).
 */
public enum MBDurarbleEventType {
    /** from the application's creation to the first screen */
    COLD_BOOT(1L);

    private final long code;

    MBDurarbleEventType(long code) {
        this.code = code;
    }

    public long getCode() {
        return code;
    }
}
