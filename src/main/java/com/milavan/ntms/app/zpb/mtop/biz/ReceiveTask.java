/*
 * Runs one background job that uploads a waybill's photos through DssUploader and then sends a
 * DoPostPicUrlRequest naming the uploaded objects. The task is handed to an executor and reports
 * start, progress and stop to an optional listener. uploadResults and isMtopRequestFinish persist
 * across runs. So a later run uploads only the files without a recorded result, and it skips the
 * request once the request has succeeded. Two ReceiveTasks with equal waybill numbers count as the
 * same task.
 */
package com.milavan.ntms.app.zpb.mtop.biz;

import android.text.TextUtils;

import com.milavan.android.log.CNLog;
import com.milavan.middleware.common.entity.user.UserManager;
import com.milavan.middleware.common.task.ITask;
import com.milavan.middleware.common.task.OnTaskProgressListener;
import com.milavan.middleware.common.task.TaskStatus;
import com.milavan.middleware.common.utils.StringUtils;
import com.milavan.middleware.mtop.AppMtopManager;
import com.milavan.ntms.app.zpb.mtop.request.DoPostPicUrlRequest;
import com.milavan.ntms.app.zpb.mtop.response.DoPostPicUrlResponse;
import com.milavan.wireless.sdk.upload.dss.CommonUploadFile;
import com.milavan.wireless.sdk.upload.dss.DssUploader;
import com.milavan.wireless.sdk.upload.dss.DssUtil;
import com.milavan.wireless.sdk.upload.dss.UploadResult;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

public class ReceiveTask implements ITask {
    protected static final String FILE_URL_PREFIX = "file://";
    protected OnTaskProgressListener mOnTaskProgressListener;
    protected int progress = 0;
    /**
     * Only doMtopRequest or setMtopRequestFinish sets this flag. Together with a complete
     * uploadResults, it decides isFinish.
     */
    protected boolean isMtopRequestFinish = false;
    protected int retryCount = 0;
    protected TaskStatus taskStatus = TaskStatus.STOP;
    protected boolean isCancel = false;
    protected String taskId;
    protected DoPostPicUrlRequest request;
    protected List<CommonUploadFile> uploadFiles;// 要上传的文件列表
    /**
     * Holds one entry per attempted upload. This includes failed uploads of files that
     * DssUtil.isDisable reports, because those results are still added. isDone matches files
     * against this list.
     */
    protected List<UploadResult> uploadResults;
    protected long gmtCreate;

    public ReceiveTask() {

    }

    public ReceiveTask(List<String> picUrls, String waybillNo, long siteId, long postmanId, String digestCode, int operation) {
        this.taskId = waybillNo;// 用运单号标记任务
        this.request = genDoPostPicUrlRequest(digestCode, siteId, waybillNo, operation, postmanId);
        this.uploadFiles = new ArrayList<CommonUploadFile>();
        this.uploadResults = new ArrayList<UploadResult>();
        for (String filePath : picUrls) {
            if (!StringUtils.isBlank(filePath)) {
                if (filePath.startsWith(FILE_URL_PREFIX)) {
                    filePath = filePath.substring(FILE_URL_PREFIX.length());
                }
                uploadFiles.add(new CommonUploadFile(filePath, taskId));
            }
        }
    }

    private static DoPostPicUrlRequest genDoPostPicUrlRequest(String digestCode, long siteId, String waybillNo, int operation,
                                                              long postmanId) {
        DoPostPicUrlRequest request = new DoPostPicUrlRequest(digestCode);
        request.setDisSiteId(siteId);
        request.setWaybillNo(waybillNo);
        request.setOperateType(operation);
        request.setPostmanId(postmanId);
        return request;
    }

    @Override
    public String getTaskId() {
        return taskId;
    }

    @Override
    public boolean isSameTask(ITask otherTask) {

        if (null == otherTask) {
            return false;
        }
        if (this == otherTask) {
            return true;
        }

        if (!(otherTask instanceof ReceiveTask)) {
            return false;
        }

        String taskId1 = this.getTaskId();
        String taskId2 = otherTask.getTaskId();
        // A null id never matches, even when both ids are null.
        boolean isSameId = (null != taskId1 && null != taskId2) && taskId1.equals(taskId2);

        return isSameId;
    }

    @Override
    public int getRetryCount() {
        return retryCount;
    }

    @Override
    public void setRetryCount(int count) {
        this.retryCount = count;
    }

    @Override
    public int maxRetryCount() {
        // Returns zero, so the task declares no retries of its own. getRetryCount and
        // setRetryCount only store the counter.
        return 0;
    }

    @Override
    public boolean isFinish() {
        // This is true only once every file has a result and the request has returned data. With
        // no files, the upload part is already true.
        return isUploadSuccess() && isMtopRequestSuccess();
    }

    @Override
    public void execute(ExecutorService executor) {
        // Hands the task itself to the executor, which later calls run on its thread.
        executor.submit(this);
    }

    @Override
    public void setOnTaskProgressListener(OnTaskProgressListener listener) {
        this.mOnTaskProgressListener = listener;

    }

    @Override
    public TaskStatus getTaskStatus() {
        return taskStatus;
    }

    @Override
    public void setTaskStatus(TaskStatus status) {
        this.taskStatus = status;
    }

    @Override
    public void cancel() {
        isCancel = true;
    }

    @Override
    public boolean isCancel() {
        return isCancel;
    }

    @Override
    public void run() {
        // A task cancelled before it starts reports stop without ever reporting start.
        if (isCancel()) {
            // 发出取消消息
            onStop(false);
            return;
        }
        // For two new files, progress goes 10 at start, then 20 and 30 while uploading, then 50
        // after uploads, then 60 and 70 inside doMtopRequest, and finally 100.
        onStart();
        if (isUploadSuccess()) {
            // 图片上传成功
            progress = 50;
            onProgress("图片上传完成");
            if (isMtopRequestSuccess()) {
                // MTOP请求成功
                progress = 100;
                onProgress("mtop请求完成");
                onStop(true);
            } else {
                // MTOP请求失败，重试mtop
                boolean mtopRequestSuccess = doMtopRequest();
                progress = 100;
                onProgress("mtop请求完成");
                onStop(mtopRequestSuccess);
            }
        } else {
            progress = 10;
            onProgress("开始上传图片");
            // 图片没有上传成功，接着上传，上传后直接进行mtop请求
            boolean uploadSuccess = doUploadFile();
            progress = 50;
            onProgress("图片上传完成");

            if (uploadSuccess) {
                // mtop请求
                uploadSuccess = doMtopRequest();
                progress = 100;
                onProgress("mtop请求完成");
            }
            onStop(uploadSuccess);
        }

    }

    /**
     * 判断所有文件是否上传成功
     */
    private boolean isUploadSuccess() {
        for (CommonUploadFile uploadFile : uploadFiles) {
            if (!isDone(uploadFile)) {
                return false;
            }
        }
        return true;
    }

    /**
     * MTOP是否请求成功
     */
    private boolean isMtopRequestSuccess() {
        return isMtopRequestFinish;
    }

    /**
     * 文件上传
     */
    private boolean doUploadFile() {
        int size = uploadFiles.size();
        boolean result = true;
        // Each file adds 10 before the skip check, so with five files progress reaches 60 before
        // run sets it back to 50.
        for (int index = 0; index < size; index++) {
            if (isCancel()) {
                // 任务取消
                result = false;
                break;
            }
            CommonUploadFile uploadFile = uploadFiles.get(index);
            progress += 10;
            // The index in this message counts from zero.
            onProgress("上传第" + index + "张图片");
            // 判断该文件是否需要上传,之前上传成功过的，就不需要继续上传了
            if (!isDone(uploadFile)) {
                UploadResult syncUploadResult = DssUploader.getInstance().syncUpload(uploadFile);
                // A failed upload stops the loop only when DssUtil.isDisable is false for the
                // file. Otherwise the failed result is recorded and the loop goes on, so isDone
                // later counts that file as handled.
                if (!syncUploadResult.isSuccess()) {
                    // 上传失败 并且没有在准备失败的列表里面 打断
                    if (!DssUtil.isDisable(uploadFile)) {
                        result = false;
                        break;
                    }
                }
                uploadResults.add(syncUploadResult);
            }

        }
        return result;
    }

    /**
     * 指定该文件是否上传过
     */
    private boolean isDone(CommonUploadFile uploadFile) {
        for (UploadResult uploadResult : uploadResults) {
            // A file counts as done if any stored result, failed or not, refers to an equal file.
            if (uploadFile.equals(uploadResult.iUploadFile)) {
                return true;
            }
        }
        return false;
    }

    /**
     * mtop请求
     */
    private boolean doMtopRequest() {
        // A null request returns true, so it is reported as success, and a cancel returns false,
        // both without touching isMtopRequestFinish.
        if (request == null) {
            return true;
        }
        if (isCancel()) {
            return false;
        }
        // The session is read at send time, so a run after a session change sends the newer
        // session.
        updateSession();
        // The pic url list is rebuilt from uploadResults before every send.
        updateRequestImageUrls(request);
        progress += 10;
        onProgress("开始请求Mtop");
        CNLog.d("seereq abnormal submit:" + request.toString());
        DoPostPicUrlResponse airCourierMtopResult = AppMtopManager.ConvertResponseToResult
                (AppMtopManager.syncRequest(request), DoPostPicUrlResponse.class);
        // Success means a converted response with non-null data. The flag is overwritten on each
        // attempt, so a later failure clears an earlier success.
        isMtopRequestFinish = !(airCourierMtopResult == null || airCourierMtopResult.getData() == null);
        progress += 10;
        onProgress("Mtop返回结果");
        return isMtopRequestSuccess();
    }

    protected void updateRequestImageUrls(DoPostPicUrlRequest mDiggCodeMtopRequest) {
        // With no results, the request keeps whatever pic url it already had.
        if (uploadResults == null || uploadResults.size() < 1) {
            return;
        }
        StringBuilder ids = new StringBuilder();
        for (UploadResult result : uploadResults) {
            // Only successful results with a non-empty object name are joined. For names a and b
            // the builder holds "a,b,", and cutting the last character gives "a,b".
            if (result.isSuccess()) {
                String objectName = result.objectName;
                if (!TextUtils.isEmpty(objectName)) {
                    ids.append(objectName);
                    ids.append(",");
                }

            }
        }
        if (ids.length() > 0) {
            mDiggCodeMtopRequest.setPicUrl(ids.substring(0, ids.length() - 1));
        } else {
            // Results exist but none qualified, so an empty pic url is set.
            mDiggCodeMtopRequest.setPicUrl("");
        }
    }

    /**
     * 开始任务
     */
    private void onStart() {
        if (mOnTaskProgressListener != null) {
            mOnTaskProgressListener.onTaskStart(this);
        }
    }

    /**
     * 任务进行时
     */
    private void onProgress(String msg) {
        if (mOnTaskProgressListener != null) {
            // The cap changes the stored progress only when a listener is set.
            if (progress > 100) {
                progress = 100;
            }
            mOnTaskProgressListener.onTaskProgress(this, progress, msg);
        }
    }

    /**
     * 任务落地
     */
    private void onStop(boolean success) {
        if (mOnTaskProgressListener != null) {
            // No message is passed with the stop event.
            mOnTaskProgressListener.onTaskStop(this, success, null);
        }
    }


    /**
     * Does nothing when request is null. doMtopRequest calls it before each send.
     */
    public void updateSession() {
        if (null != request) {
            request.setSession(UserManager.getSession());
        }
    }

    public void setRequest(DoPostPicUrlRequest request) {
        this.request = request;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public boolean isMtopRequestFinish() {
        return isMtopRequestFinish;
    }

    public void setMtopRequestFinish(boolean isMtopRequestFinish) {
        this.isMtopRequestFinish = isMtopRequestFinish;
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

    public void setCancel(boolean isCancel) {
        this.isCancel = isCancel;
    }

    public DoPostPicUrlRequest getRequest() {
        return request;
    }

}
