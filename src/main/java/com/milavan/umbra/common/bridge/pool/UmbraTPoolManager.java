/*
 * Submits background runnables to one shared cached pool, which makes new threads as needed and
 * reuses idle ones; threads are numbered and named umbra-pool-N.
 */
package com.milavan.umbra.common.bridge.pool;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/** The thread pool that background ("hidden") tasks run on. */
public final class UmbraTPoolManager {

    private static final AtomicInteger sCount = new AtomicInteger();
    private static final ExecutorService sPool = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "umbra-pool-" + sCount.incrementAndGet());
            // Daemon threads do not keep the JVM from exiting while tasks still run.
            t.setDaemon(true);
            return t;
        }
    });

    private UmbraTPoolManager() {
    }

    public static void submitHideTask(Runnable task) {
        sPool.submit(task);
    }
}
