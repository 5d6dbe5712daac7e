/*
 * Shared state and reporting for file-upload tasks run on an ExecutorService. execute submits the
 * task itself. A subclass's run uses onStart, onProgress and onStop to notify the one registered
 * OnTaskProgressListener. It records each finished upload in uploadResults, so isDone can skip
 * files already handled when the task runs again. Status, retry count, creation time and the
 * cancel flag are held here and read or set through the ITask methods.
 */
package com.milavan.ntms.app.zyb.mtop.biz;

import com.milavan.middleware.common.task.ITask;
import com.milavan.middleware.common.task.OnTaskProgressListener;
import com.milavan.middleware.common.task.TaskStatus;
import com.milavan.wireless.sdk.upload.dss.CommonUploadFile;
import com.milavan.wireless.sdk.upload.dss.UploadResult;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

public abstract class BaseTask implements ITask {
    protected static final String FILE_URL_PREFIX = "file://"; /*与客户端本地图片url关联*/
    protected static final int MAX_RETRY_TIME = 3;

    protected List<CommonUploadFile> uploadFiles;
    protected List<UploadResult> uploadResults = new ArrayList<>();
    protected long gmtCreate; /*任务的创建时间*/
    protected String taskId;
    protected int progress = 0;/*进度*/
    protected int retryCount = 0;/*重试次数*/
    protected TaskStatus taskStatus = TaskStatus.STOP;
    protected OnTaskProgressListener mOnTaskProgressListener;
    /**
     * Volatile, so a cancel() from another thread is seen by run() on the executor thread.
     */
    protected volatile boolean isCancel = false; /*是否已经被手动取消了*/

    @Override
    public void execute(ExecutorService executor) {
        executor.submit(this);
    }

    @Override
    public void setOnTaskProgressListener(OnTaskProgressListener taskProgressListener) {
        mOnTaskProgressListener = taskProgressListener;
    }

    @Override
    public String getTaskId() {
        return taskId;
    }

    @Override
    public int getRetryCount() {
        return retryCount;
    }

    @Override
    public void setRetryCount(int count) {
        retryCount = count;
    }

    @Override
    public TaskStatus getTaskStatus() {
        return taskStatus;
    }

    @Override
    public void setTaskStatus(TaskStatus status) {
        taskStatus = status;
    }

    @Override
    public void cancel() {
        isCancel = true;
    }

    @Override
    public boolean isCancel() {
        return isCancel;
    }

    /**
     * task开始运行
     */
    protected void onStart() {
        if (null != mOnTaskProgressListener) {
            mOnTaskProgressListener.onTaskStart(this);
        }
    }

    /**
     * task过程回调
     */
    protected void onProgress(String message) {
        // Progress is clamped to 100 in the field itself before it is reported: twelve images at
        // 10 each reach 120 and are reported as 100. Nothing is clamped when no listener is set.
        if (null != mOnTaskProgressListener) {
            if (progress > 100) { /*进度上限为100*/
                progress = 100;
            }
            mOnTaskProgressListener.onTaskProgress(this, progress, message);
        }
    }

    /**
     * task运行结束
     */
    protected void onStop(boolean result, String message) {
        if (null != mOnTaskProgressListener) {
            mOnTaskProgressListener.onTaskStop(this, result, message);
        }
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    @Override
    public long getGmtCreate() {
        return gmtCreate;
    }

    @Override
    public void setGmtCreate(long gmtCreate) {
        this.gmtCreate = gmtCreate;
    }

    public void setCancel(boolean cancel) {
        isCancel = cancel;
    }

    /**
     * 某个文件是否已经有上传结果了
     */
    protected boolean isDone(CommonUploadFile uploadFile) {
        // Compares each stored result's iUploadFile with CommonUploadFile.equals in a linear scan.
        // With an empty result list, no file is done.
        for (UploadResult item : uploadResults) {
            if (uploadFile.equals(item.iUploadFile)) {
                return true;
            }
        }
        return false;
    }
}
