package com.milavan.alphaplussdk;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * One node of a {@link Project}: it runs once all its predecessors have finished, on the main
 * thread if it was made for it, else on a background thread, and then releases its successors.
 */
public abstract class Task {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        private final AtomicInteger count = new AtomicInteger();

        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "alpha-task-" + count.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        }
    });

    private final String mName;
    private final boolean mIsInUiThread;
    private final List<Task> mSuccessors = new ArrayList<>();
    private final List<Task> mPredecessors = new ArrayList<>();
    private int mWaiting;
    private Listener mListener;

    /** Told when a task has finished; the project uses it to count finished tasks. */
    interface Listener {
        void onFinish(Task task);
    }

    public Task(String name, boolean isInUiThread) {
        mName = name;
        mIsInUiThread = isInUiThread;
    }

    /** The work of the task. */
    public abstract void run();

    public String getName() {
        return mName;
    }

    void addPredecessor(Task task) {
        if (task == this || mPredecessors.contains(task)) {
            return;
        }
        mPredecessors.add(task);
        task.mSuccessors.add(this);
    }

    List<Task> getPredecessors() {
        return mPredecessors;
    }

    void prepare(Listener listener) {
        mListener = listener;
        mWaiting = mPredecessors.size();
    }

    /** Runs the task now if it is for the main thread and this is it, else hands it to its thread. */
    void start() {
        Runnable body = new Runnable() {
            @Override
            public void run() {
                Task.this.run();
                onFinished();
            }
        };
        if (!mIsInUiThread) {
            EXECUTOR.execute(body);
        } else if (Looper.myLooper() == Looper.getMainLooper()) {
            body.run();
        } else {
            new Handler(Looper.getMainLooper()).post(body);
        }
    }

    private void onFinished() {
        if (mListener != null) {
            mListener.onFinish(this);
        }
        for (Task successor : mSuccessors) {
            successor.onPredecessorFinished();
        }
    }

    private void onPredecessorFinished() {
        boolean ready;
        synchronized (this) {
            ready = --mWaiting == 0;
        }
        if (ready) {
            start();
        }
    }
}
