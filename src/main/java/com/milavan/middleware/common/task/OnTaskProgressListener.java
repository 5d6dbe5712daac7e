/*
 * Callbacks of a task as it waits, starts, progresses and stops with its outcome.
 */
package com.milavan.middleware.common.task;

public interface OnTaskProgressListener {

    void onTaskWait(ITask task);

    void onTaskStart(ITask task);

    void onTaskStop(ITask task, boolean success, String message);

    void onTaskProgress(ITask task, int progress, String message);
}
