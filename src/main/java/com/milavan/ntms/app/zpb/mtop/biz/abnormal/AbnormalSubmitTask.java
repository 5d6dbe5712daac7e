/*
 * Runs one exception report as a background task keyed by waybill number. It uploads local images
 * one at a time through DssUploader, then sends its copied AbnormalSubmitRequest with the uploaded
 * object names and the current session. Upload results build up in uploadResults and the report
 * outcome in isMtopRequestFinish, so a later run skips finished images and an accepted report.
 * Start, progress and stop events go to the OnTaskProgressListener when one is set. execute
 * submits the task to an executor, which calls run.
 */
package com.milavan.ntms.app.zpb.mtop.biz.abnormal;

import android.text.TextUtils;

import com.milavan.android.log.CNLog;
import com.milavan.middleware.common.entity.user.UserManager;
import com.milavan.middleware.common.task.ITask;
import com.milavan.middleware.common.task.OnTaskProgressListener;
import com.milavan.middleware.common.task.TaskStatus;
import com.milavan.middleware.common.utils.StringUtils;
import com.milavan.middleware.mtop.AppMtopManager;
import com.milavan.ntms.app.zpb.mtop.response.DoPostPicUrlResponse;
import com.milavan.wireless.sdk.upload.dss.CommonUploadFile;
import com.milavan.wireless.sdk.upload.dss.DssUploader;
import com.milavan.wireless.sdk.upload.dss.DssUtil;
import com.milavan.wireless.sdk.upload.dss.UploadResult;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

import mtopsdk.mtop.domain.MtopResponse;

public class AbnormalSubmitTask implements ITask {

    /**
     * Built once in the constructor. List order sets upload order and the image index in progress
     * messages.
     */
    protected List<CommonUploadFile> uploadFiles;

    /**
     * Holds one entry per image accepted by doUploadFile. isDone searches it, and it persists
     * across runs, so a retry resumes where the last run stopped.
     */
    protected List<UploadResult> uploadResults;

    protected OnTaskProgressListener mOnTaskProgressListener;

    protected String taskId;

    /**
     * Percentage passed to the listener. onProgress caps it at 100 before reporting.
     */
    protected int progress = 0;

    /**
     * Written only by doMtopRequest, and true only after the server accepted the report.
     */
    protected boolean isMtopRequestFinish = false;

    protected int retryCount = 0;

    protected TaskStatus taskStatus = TaskStatus.STOP;

    /**
     * 任务是否取消
     */
    protected boolean isCancel = false;

    protected long gmtCreate;

    protected static final String FILE_URL_PREFIX = "file://";

    private AbnormalSubmitRequest request;

    /**
     * Copies fields into a fresh request, so later assignments to the caller's request do not
     * reach the task. waybillNo, cpCode and exceptionTypeCode must be non-null because new
     * String(null) throws. A null exceptionDesc becomes "". exceptionImageList is not copied;
     * images come only from uploads.
     */
    public AbnormalSubmitTask(List<String> templocalFileUrlList,
                              AbnormalSubmitRequest request) {
        this.taskId = request.waybillNo;
        this.request = new AbnormalSubmitRequest();
        this.request.waybillNo = new String(request.waybillNo);
        this.request.cpCode = new String(request.cpCode);
        this.request.operator = request.operator;
        this.request.siteId = request.siteId;
        this.request.siteType = request.siteType;
        this.request.orderType = request.orderType;
        this.request.exceptionDesc = request.exceptionDesc != null ? new String(request.exceptionDesc) : "";
        this.request.exceptionTypeCode = new String(request.exceptionTypeCode);
        uploadFiles = new ArrayList<CommonUploadFile>();
        uploadResults = new ArrayList<UploadResult>();
        if (templocalFileUrlList != null && templocalFileUrlList.size() > 0) {
            for (String fileUrl : templocalFileUrlList) {
                if (!StringUtils.isBlank(fileUrl)) {
                    if (fileUrl.startsWith(FILE_URL_PREFIX)) {
                        fileUrl = fileUrl.substring(FILE_URL_PREFIX.length());
                    }
                    uploadFiles.add(new CommonUploadFile(fileUrl, taskId));
                }
            }
        }
        this.request.orderCode = request.orderCode;
        // An empty or null verification code leaves the copy's field null.
        if (!TextUtils.isEmpty(request.verificationCode)) {
            this.request.verificationCode = request.verificationCode;
        }
    }

    @Override
    public boolean isSameTask(ITask task) {
        if (task == null) {
            return false;
        }
        if (this == task) {
            return true;
        }
        if (!(task instanceof AbnormalSubmitTask)) {
            return false;
        }
        String taskId1 = getTaskId();
        String taskId2 = ((AbnormalSubmitTask) task).getTaskId();
        if (taskId1 == null || taskId2 == null) {
            return false;
        }
        return taskId1.equals(taskId2);
    }

    @Override
    public boolean isFinish() {
        return isUploadSuccess() && isMtopRequestSuccess();
    }

    @Override
    public int maxRetryCount() {
        return 0;
    }

    @Override
    public void execute(ExecutorService executorService) {
        executorService.submit(this);
    }

    @Override
    public void setOnTaskProgressListener(OnTaskProgressListener listener) {
        mOnTaskProgressListener = listener;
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
    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    @Override
    public TaskStatus getTaskStatus() {
        return taskStatus;
    }

    @Override
    public void setTaskStatus(TaskStatus taskStatus) {
        this.taskStatus = taskStatus;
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
     * Resumes from stored state. If every image is already uploaded, it goes straight to the
     * report. It calls onStop(false) here only for a failed upload, because a failed report is
     * stopped from doMtopRequest.
     */
    @Override
    public void run() {
        if (isCancel()) {
            onStop(false);
            return;
        }
        onStart();
        // Also true when there are no images, so such a task goes straight to the report.
        if (isUploadSuccess()) {
            this.progress = 50;
            onProgress("\u5f00\u59cb\u4e0a\u62a5\u5f02\u5e38");
            // 提交onTaskProgressListener任务完成
            if (isMtopRequestSuccess()) {
                this.progress = 100;
                onStop(true);
                return;
            } else {
                boolean isTaskFinish = doMtopRequest();
                this.progress = 100;
                // A failed report was already sent to the listener with the server message inside
                // doMtopRequest, so no second stop is sent here.
                if (isTaskFinish) {
                    onStop(isTaskFinish);
                }
            }
        } else {
            this.progress = 10;
            onProgress("\u5f00\u59cb\u4e0a\u4f20\u56fe\u7247");
            // Example with 3 images: progress goes to 10, then 20, 30 and 40 per image, and is
            // then set to 50.
            boolean isTaskFinish = doUploadFile();
            this.progress = 50;
            onProgress("\u56fe\u7247\u4e0a\u4f20\u5b8c\u6210");
            if (isTaskFinish) {
                // 开始上报异常
                isTaskFinish = doMtopRequest();
                progress = 100;
            } else {
                // Covers both a failed upload and a cancel during uploading.
                onStop(false);
            }
            // 提交onTaskProgressListener任务完成
            if (isTaskFinish) {
                onStop(isTaskFinish);
            }
        }
    }

    /**
     * 是否所有文件完成
     *
     * @return boolean
     */
    private boolean isUploadSuccess() {
        for (CommonUploadFile file : uploadFiles) {
            // Stops at the first image that has no result.
            if (!isDone(file)) {
                return false;
            }
        }
        return true;
    }

    /**
     * 是否请求成功
     *
     * @return boolean
     */
    private boolean isMtopRequestSuccess() {
        return isMtopRequestFinish;
    }

    /**
     * 是否完成
     *
     * @param file CommonUploadFile
     * @return boolean
     */
    private boolean isDone(CommonUploadFile file) {
        for (UploadResult result : uploadResults) {
            // Matching depends on CommonUploadFile.equals against the file stored in each result.
            if (file.equals(result.iUploadFile)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 上传图片
     *
     * @return boolean
     */
    private boolean doUploadFile() {
        UploadResult result;
        for (int i = 0, size = uploadFiles.size(); i < size; i++) {
            if (isCancel()) {
                return false;
            }
            CommonUploadFile file = uploadFiles.get(i);
            // Counts every image, including ones already done. With many images the total can pass
            // 100 until onProgress caps it.
            this.progress += 10;
            onProgress("\u4e0a\u4f20\u7b2c" + (i + 1) + "\u5f20\u56fe\u7247");
            if (isDone(file)) {
                continue;
            } else {
                result = DssUploader.getInstance().syncUpload(file);
                // A result is kept when the upload succeeded or DssUtil.isDisable(file) is true.
                // Such an entry counts as done, but updateRequestImageUrls sends only successful
                // ones.
                if (result.isSuccess() || DssUtil.isDisable(file)) {
                    uploadResults.add(result);
                } else {
                    // The first failure ends the loop. Earlier results stay in uploadResults for
                    // the next run.
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * 上报异常
     *
     * @return boolean
     */
    private boolean doMtopRequest() {
        // Returns false without sending when cancelled, after reporting a failed stop.
        if (request == null) {
            // A missing request is treated as a finished report.
            return true;
        }
        if (isCancel()) {
            onStop(false);
            return false;
        }
        // The session is refreshed right before every send.
        updateSession();
        // Rebuilds the image list from uploadResults on each attempt.
        updateRequestImageUrls(request);
        this.progress += 10;
        onProgress("\u5f00\u59cb\u4e0a\u62a5\u5f02\u5e38");
        CNLog.d("seereq abnormal submit:" + request.toString());
        MtopResponse response = AppMtopManager.syncRequest(request);
        DoPostPicUrlResponse result = AppMtopManager.ConvertResponseToResult(response, DoPostPicUrlResponse.class);
        // Success needs a parsed result, non-null data and an API-level success flag.
        this.isMtopRequestFinish = result != null && result.getData() != null && response.isApiSuccess();
        this.progress += 10;
        final boolean isSuccess = isMtopRequestSuccess();
        // Only failures are reported here, with the server's retMsg. A successful stop is left to
        // run.
        if (mOnTaskProgressListener != null && !isSuccess) {
            mOnTaskProgressListener.onTaskStop(this, isSuccess, response != null ? response.getRetMsg() : null);
        }
        return isSuccess;
    }

    /**
     * 更新上报图片数据
     *
     * @param request AbnormalSubmitRequest
     */
    protected void updateRequestImageUrls(AbnormalSubmitRequest request) {
        // With no results, the copy keeps its uncopied, null image list.
        if (uploadResults == null || uploadResults.size() < 1) {
            return;
        }
        // Sends only results that succeeded and carry a non-empty objectName.
        request.exceptionImageList = new ArrayList<String>(uploadResults.size());
        for (UploadResult result : uploadResults) {
            if (result.isSuccess()) {
                String url = result.objectName;
                if (!TextUtils.isEmpty(url)) {
                    request.exceptionImageList.add(url);
                }
            }
        }
    }

    private void onStart() {
        if (mOnTaskProgressListener != null) {
            mOnTaskProgressListener.onTaskStart(this);
        }
    }

    private void onProgress(String msg) {
        CNLog.d(msg);
        if (mOnTaskProgressListener != null) {
            // Example with 10 images: progress reaches 10 + 10 × 10 = 110 and is reported as 100.
            // The cap applies only when a listener is set.
            if (progress > 100) {
                progress = 100;
            }
            mOnTaskProgressListener.onTaskProgress(this, progress, msg);
        }
    }

    private void onStop(boolean isSuccess) {
        if (mOnTaskProgressListener != null) {
            mOnTaskProgressListener.onTaskStop(this, isSuccess, null);
        }
    }


    /**
     * doMtopRequest calls this before each send, so the request carries the session current at
     * send time.
     */
    public void updateSession() {
        if (request != null) {
            request.setSession(UserManager.getSession());
        }
    }

    @Override
    public long getGmtCreate() {
        return 0;
    }

    @Override
    public void setGmtCreate(long gmtCreate) {

    }
}
