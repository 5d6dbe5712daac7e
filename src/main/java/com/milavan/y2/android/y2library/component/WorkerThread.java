/*
 * Runs background jobs one at a time, in the order they are posted, on one dedicated looper thread
 * that is shared by the whole process. The thread and its handler are created when getInstance is
 * first called.
 */
package com.milavan.y2.android.y2library.component;

import android.os.Handler;
import android.os.HandlerThread;

import com.milavan.y2.android.y2library.utils.LogUtil;

/**
 * 单线程工作类，在后台线程中依次执行耗时操作
 */
public class WorkerThread {

    private static final String TAG = "WorkerThread";
    private HandlerThread mWorkerThread = null;
    private Handler mWorkerHandler = null;

    /**
     * The class loader initializes this holder on its first use, so the thread is built lazily and
     * only once, without explicit locking.
     */
    private static final class SingletonHolder {
        private static WorkerThread instance = new WorkerThread();
    }

    public static WorkerThread getInstance() {
        return SingletonHolder.instance;
    }

    private WorkerThread() {
        mWorkerThread = new HandlerThread("WorkerThread");
        mWorkerThread.start();
        // getLooper blocks until the started thread has prepared its looper, so the handler is
        // bound to the worker thread and not to the caller's thread.
        mWorkerHandler = new Handler(mWorkerThread.getLooper());
        LogUtil.i(TAG, "WorkerThread create, tid: " + mWorkerThread.getId());
    }

    /**
     * 把新的Runnable加入队列执行
     *
     * @param r 需要执行的Runnable
     */
    public void postRunnable(Runnable r) {
        mWorkerHandler.post(r);
    }
}
