package com.milavan.middleware.common.task;

/**
 * The store of TaskBackgroundManager's tasks, apart from TaskManager's.
 */
public class TaskBackgroundStorage extends TaskStorage {

    public TaskBackgroundStorage() {
        super("middleware_task_background_storage");
    }
}
