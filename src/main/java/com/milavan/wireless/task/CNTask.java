package com.milavan.wireless.task;

import com.milavan.alphaplussdk.Task;

/**
 * A startup task of the app: its work is {@link #doTask()}; the flag says whether it runs on the
 * main thread.
 */
public abstract class CNTask extends Task {

    public CNTask(String name, boolean isMainThreadTask) {
        super(name, isMainThreadTask);
    }

    public abstract void doTask();

    @Override
    public void run() {
        doTask();
    }
}
