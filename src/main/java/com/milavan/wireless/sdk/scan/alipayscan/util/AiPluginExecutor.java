package com.milavan.wireless.sdk.scan.alipayscan.util;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Runs AI plugin work off the camera thread: one worker with room for one waiting frame. While
 * both are taken, isFull() is true and callers drop frames instead of queueing them.
 */
public class AiPluginExecutor {

    private ThreadPoolExecutor mExecutor;

    public synchronized void open() {
        if (mExecutor == null || mExecutor.isShutdown()) {
            mExecutor = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS,
                    new ArrayBlockingQueue<Runnable>(1));
        }
    }

    public synchronized void close() {
        if (mExecutor != null) {
            mExecutor.shutdownNow();
            mExecutor = null;
        }
    }

    /** True when closed, or when the worker is busy and a frame is already waiting. */
    public synchronized boolean isFull() {
        return mExecutor == null || mExecutor.getQueue().remainingCapacity() == 0;
    }

    public synchronized void execute(Runnable task) {
        if (mExecutor == null) {
            return;
        }
        try {
            mExecutor.execute(task);
        } catch (RejectedExecutionException e) {
            // A frame that arrives while full is dropped.
        }
    }
}
