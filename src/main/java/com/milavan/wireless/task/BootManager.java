package com.milavan.wireless.task;

import android.content.Context;

import com.milavan.alphaplussdk.OnProjectExecuteListener;
import com.milavan.alphaplussdk.Project;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Starts the app's task graphs, either without waiting or waiting until one named task has
 * finished.
 */
public class BootManager {

    private static final BootManager INSTANCE = new BootManager();

    public static BootManager getInstance() {
        return INSTANCE;
    }

    public void start(Context context, Project.Builder builder) {
        builder.create().start();
    }

    /**
     * Starts the graph and returns once the task named endTaskName has finished or timeoutMs
     * milliseconds have passed; true if the task finished in time.
     */
    public boolean startAndWait(Context context, Project.Builder builder, final String endTaskName, long timeoutMs) {
        Project project = builder.create();
        final CountDownLatch latch = new CountDownLatch(1);
        project.addOnProjectExecuteListener(new OnProjectExecuteListener() {
            @Override
            public void onProjectStart() {
            }

            @Override
            public void onTaskFinish(String taskName) {
                if (endTaskName.equals(taskName)) {
                    latch.countDown();
                }
            }

            @Override
            public void onProjectFinish() {
            }
        });
        project.start();
        try {
            return latch.await(timeoutMs, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return false;
        }
    }
}
