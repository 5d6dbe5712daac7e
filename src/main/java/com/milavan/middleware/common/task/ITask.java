package com.milavan.middleware.common.task;

import java.util.concurrent.ExecutorService;

/**
 * A background task (upload, sign, exception report) that TaskManager queues, stores until it is
 * done and runs again after a failure.
 */
public interface ITask extends Runnable {

    String getTaskId();

    boolean isSameTask(ITask task);

    int getRetryCount();

    void setRetryCount(int count);

    int maxRetryCount();

    boolean isFinish();

    void execute(ExecutorService executor);

    void setOnTaskProgressListener(OnTaskProgressListener listener);

    TaskStatus getTaskStatus();

    void setTaskStatus(TaskStatus status);

    void cancel();

    boolean isCancel();

    long getGmtCreate();

    void setGmtCreate(long gmtCreate);
}
