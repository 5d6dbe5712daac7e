package com.milavan.middleware.common.task;

public enum TaskStatus {
    /** not queued: new, done or failed */
    STOP,
    /** queued, waiting for a worker */
    WAIT,
    /** running */
    RUNNING
}
