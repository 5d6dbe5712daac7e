/*
 * Single-threaded queue for stored tasks. executeTask puts a task into TaskBackgroundStorage,
 * wraps its listener, and submits it to a one-thread pool, so tasks run one at a time in the order
 * they are submitted. The task reports back through the inner TaskProgressListener. That listener
 * sets the task's status, updates or removes the stored copy, and forwards each event first to the
 * per-task listener and then to every global listener. Failed tasks stay stored for a later
 * startWaitTask pass unless their retries run out while the network is available.
 */
package com.milavan.middleware.common.task;

import android.content.Context;

import com.milavan.middleware.common.utils.NetworkUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

/**
 * @描述： 网络请求任务
 */

public class TaskBackgroundManager {

    /**
     * A single worker thread, so submitted tasks run one after another.
     */
    private static final int MAX_THREAD_COUNT = 1;
    private Context mContext;
    private static TaskBackgroundManager mInstance;
    /**
     * Copy-on-write, so listeners can be added or removed while a callback loop is iterating over
     * the list.
     */
    private List<OnTaskProgressListener> mListeners = new CopyOnWriteArrayList<>();
    private ExecutorService mExecutorService;
    private TaskBackgroundStorage mTaskStorge;

    private TaskBackgroundManager() {
        mExecutorService = Executors.newFixedThreadPool(MAX_THREAD_COUNT);
        mTaskStorge = new TaskBackgroundStorage();
    }

    /**
     * Synchronized lazy singleton; the constructor creates the pool and the storage only once.
     */
    public static synchronized TaskBackgroundManager instance() {
        if (mInstance == null) {
            mInstance = new TaskBackgroundManager();
        }
        return mInstance;
    }

    public void setContext(Context context) {
        mContext = context;
    }

    /**
     * Resubmits each stored task. When executeTask refuses a task (any status other than STOP),
     * its retry count goes up by one. With a maxRetryCount of 3, the task is kept after the first
     * and second refusal, then cancelled and removed from storage on the third.
     */
    public void startWaitTask() {
        List<ITask> saveList = mTaskStorge.readAllTasks();
        Iterator<ITask> itr = saveList.iterator();
        while (itr.hasNext()) {
            ITask task = itr.next();
            boolean bstatus = executeTask(task);
            if (!bstatus) {
                task.setRetryCount(task.getRetryCount() + 1);
                if (task.getRetryCount() < task.maxRetryCount()) {
                    mTaskStorge.updateTask(task);
                } else {
                    task.cancel();
                    mTaskStorge.removeTask(task);
                }
            }
        }
    }

    /**
     * 执行任务
     */
    public boolean executeTask(ITask task) {
        return executeTask(task, null);
    }

    /**
     * Returns false with no side effects unless the task is in STOP state, so a task that is
     * waiting or running is not submitted twice.
     */
    public boolean executeTask(ITask task, OnTaskProgressListener taskListener) {
        if (TaskStatus.STOP != task.getTaskStatus()) {
            return false;
        }
        List<ITask> list = allTasks();
        ITask taskTmp = null;
        // Looks for a different stored object with the same id. That object is cancelled and
        // removed, so storage keeps only the instance being submitted; the identity check stops
        // the task from matching itself.
        for (ITask iTask : list) {
            if (iTask.getTaskId().equals(task.getTaskId()) && iTask != task) {
                taskTmp = iTask;
                break;
            }
        }

        if (taskTmp != null) {
            taskTmp.cancel();
            mTaskStorge.removeTask(taskTmp);
        }

        // The wrapper is installed before the task is stored and submitted, so each callback from
        // the running task goes through it.
        TaskProgressListener listener = createTaskProgressListener(taskListener);
        task.setOnTaskProgressListener(listener);
        mTaskStorge.addTask(task);

        // Status becomes WAIT before submit. onTaskWait then sets WAIT again and notifies the
        // per-task listener and the global listeners.
        task.setTaskStatus(TaskStatus.WAIT);
        listener.onTaskWait(task);
        mExecutorService.submit(task);
        return true;
    }

    public List<ITask> allTasks() {
        List<ITask> saveList = mTaskStorge.readAllTasks();
        return saveList;
    }

    public void addOnTaskProgressListener(OnTaskProgressListener taskListener) {
        if (taskListener != null) {
            mListeners.add(taskListener);
        }
    }

    public boolean removeOnTaskProgressListener(OnTaskProgressListener taskListener) {
        return mListeners.remove(taskListener);
    }

    public TaskProgressListener createTaskProgressListener(OnTaskProgressListener taskListener) {
        return new TaskProgressListener(taskListener);
    }

    private class TaskProgressListener implements OnTaskProgressListener {
        private OnTaskProgressListener listener;

        public TaskProgressListener(OnTaskProgressListener taskListener) {
            listener = taskListener;
        }

        @Override
        public void onTaskWait(ITask task) {
            task.setTaskStatus(TaskStatus.WAIT);
            if (listener != null) {
                listener.onTaskWait(task);
            }

            for (OnTaskProgressListener listener : mListeners) {
                listener.onTaskWait(task);
            }
        }

        @Override
        public void onTaskStart(ITask task) {
            task.setTaskStatus(TaskStatus.RUNNING);
            if (listener != null) {
                listener.onTaskStart(task);
            }

            for (OnTaskProgressListener listener : mListeners) {
                listener.onTaskStart(task);
            }
        }

        @Override
        public void onTaskStop(ITask task, boolean success, String message) {
            // 任务完成
            task.setGmtCreate(System.currentTimeMillis());
            // The task's time is set to now on every stop, before the outcome is handled, so a
            // failed task that stays stored carries the time it last stopped.
            task.setTaskStatus(TaskStatus.STOP);
            if (success || task.isCancel()) {
                mTaskStorge.removeTask(task);
            } else {
                // 如果失败，判断是否是网络不可用，是则不删除，等待下次执行。否则，重试次数加一
                if (mContext != null && NetworkUtil.getInstance(mContext).isNetworkAvailable()) {
                    // Each failure while the network is available uses up one retry; with a
                    // maximum of 3, the task is kept after failures one and two and cancelled and
                    // removed on the third. Failures while offline, or before setContext is
                    // called, store the task with its count unchanged.
                    task.setRetryCount(task.getRetryCount() + 1);
                    if (task.getRetryCount() < task.maxRetryCount()) {
                        mTaskStorge.updateTask(task);
                    } else {
                        task.cancel();
                        mTaskStorge.removeTask(task);
                    }
                } else {
                    mTaskStorge.updateTask(task);
                }
            }

            if (listener != null) {
                listener.onTaskStop(task, success, message);
            }
            for (OnTaskProgressListener listener : mListeners) {
                listener.onTaskStop(task, success, message);
            }
        }

        @Override
        public void onTaskProgress(ITask task, int progress, String message) {
            task.setTaskStatus(TaskStatus.RUNNING);
            // Each progress event writes the task's current state back to storage.
            mTaskStorge.updateTask(task);
            if (listener != null) {
                listener.onTaskProgress(task, progress, message);
            }
            for (OnTaskProgressListener listener : mListeners) {
                listener.onTaskProgress(task, progress, message);
            }
        }
    }
}
