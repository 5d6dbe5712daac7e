package com.milavan.alphaplussdk;

/**
 * Told when a project starts, when each of its tasks finishes (by name), and when all of its tasks
 * have finished.
 */
public interface OnProjectExecuteListener {

    void onProjectStart();

    void onTaskFinish(String taskName);

    void onProjectFinish();
}
