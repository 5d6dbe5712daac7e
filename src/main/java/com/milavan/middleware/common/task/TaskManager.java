/*
 * Two-thread queue for tasks kept in TaskStorage. executeTask stores a task, gives it a
 * TaskProgressListener wrapper, and submits it to the pool. As the task reports back, the wrapper
 * sets its status, updates or removes its stored entry, and forwards start, progress and stop
 * events to the per-task listener and then to every global listener. Retries are counted against
 * the fixed MAX_RETRY_TIME. setContext must be called before failures can count as retries.
 */
package com.milavan.middleware.common.task;

import android.content.Context;

import com.milavan.middleware.common.utils.NetworkUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

public class TaskManager {

    /**
     * Up to two tasks run at the same time.
     */
    private static final int MAX_THREAD_COUNT = 2;
    private static TaskManager mInstance;
    private Context mContext;
    private List<OnTaskProgressListener> mListeners = new CopyOnWriteArrayList<>();
    private ExecutorService mExecutorService;
    private TaskStorage mTaskStorge;
    /**
     * Retry limit applied to every task, no matter what the task itself reports.
     */
    public static final int MAX_RETRY_TIME = 3;

    private TaskManager() {
        mExecutorService = Executors.newFixedThreadPool(MAX_THREAD_COUNT);
        mTaskStorge = new TaskStorage();
    }

    public static synchronized TaskManager instance() {
        if (mInstance == null) {
            mInstance = new TaskManager();
        }
        return mInstance;
    }

    public void setContext(Context context) {
        mContext = context;
    }

    /**
     * Resubmits stored tasks. Tasks not in STOP state are quietly skipped by executeTask and stay
     * in storage unchanged, with no retry counted.
     */
    public void startWaitTask() {
        List<ITask> savedList = mTaskStorge.readAllTasks();
        for (ITask task : savedList) {
            executeTask(task);
        }
    }

    /**
     * 执行任务
     */
    public void executeTask(ITask task) {
        executeTask(task, null);
    }

    public void executeTask(ITask task, OnTaskProgressListener taskListener) {
        // Only STOP tasks are accepted; for any other status the method returns without telling
        // the caller.
        if (TaskStatus.STOP != task.getTaskStatus()) {
            return;
        }
        List<ITask> list = instance().allTasks();
        ITask taskTmp = null;
        for (ITask iTask : list) {
            // A different object with the same id is cancelled and removed, so only the submitted
            // instance stays stored.
            if (iTask.getTaskId().equals(task.getTaskId()) && iTask != task) {
                taskTmp = iTask;
                break;
            }
        }

        if (taskTmp != null) {
            taskTmp.cancel();
            mTaskStorge.removeTask(taskTmp);
        }
        // The task is stored and its listener is set before it is submitted, so its first callback
        // already goes through the wrapper.
        mTaskStorge.addTask(task);
        task.setOnTaskProgressListener(createTaskProgressListener(taskListener));
        task.setTaskStatus(TaskStatus.WAIT);
        mExecutorService.submit(task);
    }


    public void saveTasks() {
        mTaskStorge.saveTasks();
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

    public class TaskProgressListener implements OnTaskProgressListener {
        private OnTaskProgressListener listener;

        public TaskProgressListener(OnTaskProgressListener taskListener) {
            listener = taskListener;
        }

        /**
         * Wait events are ignored: the status is not changed and no listener is called.
         */
        @Override
        public void onTaskWait(ITask task) {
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
            // Setting STOP first lets a finished or failed task pass the status check in
            // executeTask again.
            task.setTaskStatus(TaskStatus.STOP);  //任务完成
            if (success || task.isCancel()) {
                mTaskStorge.removeTask(task);
            } else {
                if (mContext != null && NetworkUtil.getInstance(mContext).isNetworkAvailable()) {
                    // 如果失败，判断是否是网络不可用，是则不删除，等待下次执行。否则，重试次数加一
                    task.setRetryCount(task.getRetryCount() + 1);
                    // With MAX_RETRY_TIME at 3, the task is kept after failures one and two and
                    // cancelled and removed on the third, but only while the network is up;
                    // offline failures keep the count as it is.
                    if (task.getRetryCount() < MAX_RETRY_TIME) {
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
            // Each progress report writes the task's current state back to storage.
            task.setTaskStatus(TaskStatus.RUNNING);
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
