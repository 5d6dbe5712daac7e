/*
 * Wraps a static one-thread pool with open, execute, close and two busy checks. execute works only
 * between open and close; at any other time it logs a warning and drops the task. After close the
 * field is null, so isFull reports true and isEmpty false until open is called again.
 */
package com.milavan.wireless.sdk.scan.alipayscan.testcase.util;

import android.util.Log;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

public class TestExecutor {

    private static ThreadPoolExecutor executor;
    public static final String TAG = "TestExecutor";

    private static final int THREADS_COUNT = 1;

    public static void open() {
        // The cast holds because newFixedThreadPool returns a ThreadPoolExecutor.
        executor = (ThreadPoolExecutor) Executors.newFixedThreadPool(THREADS_COUNT);
        Log.d(TAG, "Open Successfully : " + executor);
    }

    public static void execute(Runnable runnable) {
        if (executor != null) {
            executor.execute(runnable);
        } else {
            Log.w(TAG, "Executor is dead", new Throwable());
        }
    }

    public static boolean isFull() {
        // "Full" means the single thread is running a task. Queued tasks are not counted.
        return executor == null || executor.getActiveCount() == THREADS_COUNT;
    }

    public static boolean isEmpty() {
        return executor != null && executor.getActiveCount() == 0;
    }

    public static void close() {
        if (executor != null && !executor.isShutdown()) {
            try {
                // shutdown lets queued tasks finish but accepts no new ones. Nulling the field
                // afterwards makes execute drop tasks and isFull report true.
                executor.shutdown();
                Log.d(TAG, "Shutdown Successfully : " + executor);
                executor = null;
            } catch (Exception e) {
                Log.e(TAG, "Shutdown executor failed");
            }

        }
    }


}
