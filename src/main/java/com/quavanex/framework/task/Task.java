/*
 * Runs doInBackground and posts the result to a greenrobot EventBus, wrapped in an android Message
 * whose what field carries the task id.
 */
package com.quavanex.framework.task;

import android.os.Message;

import de.greenrobot.event.EventBus;

public abstract class Task implements ITask {

    private int mTaskId;
    private EventBus eventBus;

    public Task(int taskId, Object subscriber) {
        this(taskId, new EventBus(), subscriber);
    }

    public Task(int taskId, EventBus eventBus, Object subscriber) {
        this.mTaskId = taskId;
        // A null bus is replaced by a fresh one, and the isRegistered check keeps the same
        // subscriber from being registered twice.
        this.eventBus = eventBus == null ? new EventBus() : eventBus;
        if (!this.eventBus.isRegistered(subscriber)) {
            this.eventBus.register(subscriber);
        }
    }

    /**
     * Subscribers get a Message with what set to the task id and obj set to the result, posted
     * from the thread that calls run.
     */
    public void run() {
        Object obj = doInBackground();
        Message msg = new Message();
        msg.what = mTaskId;
        msg.obj = obj;
        eventBus.post(msg);
    }
}
