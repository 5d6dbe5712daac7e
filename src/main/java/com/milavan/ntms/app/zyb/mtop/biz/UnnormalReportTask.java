/*
 * Reports an exception for a schedule by uploading its photos and then sending an
 * UnnormalReportRequest whose image URL is the comma-joined object names of the uploads. The
 * constructor turns image paths into upload files once. run uploads the files that have no
 * recorded result yet, then sends the request. Both outcomes stay on the object, so a later run
 * skips the upload step, or all the work, when it is already done. A listener, when set, gets
 * start, progress and stop callbacks.
 */
package com.milavan.ntms.app.zyb.mtop.biz;

import android.text.TextUtils;

import com.milavan.middleware.common.entity.user.UserManager;
import com.milavan.middleware.common.task.ITask;
import com.milavan.middleware.common.task.OnTaskProgressListener;
import com.milavan.middleware.common.task.TaskStatus;
import com.milavan.middleware.common.utils.StringUtils;
import com.milavan.middleware.mtop.AppMtopManager;
import com.milavan.ntms.app.zyb.mtop.request.UnnormalReportRequest;
import com.milavan.ntms.app.zyb.mtop.response.UnnormalReportResponse;
import com.milavan.wireless.sdk.upload.dss.CommonUploadFile;
import com.milavan.wireless.sdk.upload.dss.DssUploader;
import com.milavan.wireless.sdk.upload.dss.DssUtil;
import com.milavan.wireless.sdk.upload.dss.UploadResult;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

import mtopsdk.mtop.domain.MtopResponse;

public class UnnormalReportTask implements ITask{

    /**
     * Cut from image paths so the uploader gets a plain file path.
     */
    protected final static String FILE_URL_PREFIX = "file://";

    protected OnTaskProgressListener mOnTaskProgressListener;
    protected String taskId;
    protected int progress = 0;


    protected String error;

    protected boolean isMtopRequestFinish = false;
    /**
     * Files to upload, fixed at construction, and the results recorded for them. A file counts as
     * done once some result's iUploadFile equals it, and that result may be a failed one kept for
     * a disabled file.
     */
    protected List<CommonUploadFile> uploadFiles;
    protected List<UploadResult> uploadResults;

    protected int retryCount = 0;

    protected TaskStatus taskStatus = TaskStatus.STOP;

    protected long gmtCreate;

    protected boolean isCancel = false;

    protected UnnormalReportRequest request;

    @Override
    public int maxRetryCount() {
        return 3;
    }
    public UnnormalReportTask(){;}

    public UnnormalReportTask(String taskId, UnnormalReportRequest request , List<String> images){
        this.taskId = taskId;
        this.request = request;
        uploadFiles = new ArrayList<>();
        uploadResults = new ArrayList<>();
        gmtCreate = System.currentTimeMillis();
        request.getScheduleCode();
        for (String image : images){
            if (!StringUtils.isBlank(image)){
                if (image.startsWith(FILE_URL_PREFIX)){
                    image = image.substring(FILE_URL_PREFIX.length());
                }
                uploadFiles.add(new CommonUploadFile(image,taskId));
            }
        }
    }

    /**
     * Matches on the request's schedule code rather than the task id; a task without a request
     * matches only itself.
     */
    @Override
    public boolean isSameTask(ITask task){
        if (task == null) return false;
        if (this == task) return true;
        if (!(task instanceof UnnormalReportTask)) return false;
        String biz1 = this.getOrderNumber();
        String biz2 = ((UnnormalReportTask) task).getOrderNumber();

        return  biz1 != null && biz2 != null && biz1.equals(biz2);
    }

    @Override
    public boolean isFinish(){
        return isUploadSuccess()&&isMtopRequestSuccess();
    }

    /**
     * True when every upload file has a recorded result, so an empty file list counts as uploaded.
     */
    private boolean isUploadSuccess() {
        for (CommonUploadFile uploadFile : uploadFiles){
            if(!isDone(uploadFile)){
                return false;
            }
        }
        return true;
    }

    private boolean isMtopRequestSuccess() {
        return isMtopRequestFinish;
    }


    @Override
    public void execute(ExecutorService executorService) {
        executorService.submit(this);
    }

    @Override
    public void setOnTaskProgressListener(OnTaskProgressListener onTaskProgressListener) {
        this.mOnTaskProgressListener = onTaskProgressListener;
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
    public void cancel(){
        isCancel = true;
    }

    /**
     * There are two paths. If every file already has a result, uploading is skipped, and when the
     * request also finished earlier the run reports success without sending it again. Otherwise
     * the uploads run first and the request is sent only if they succeed. With three images,
     * progress goes 10, 20, 30, 40 during upload, then 50, then 60 and 70 inside the request, and
     * finally 100.
     */
    @Override
    public void run(){
        if (isCancel()){
            onStop(false,"用户取消");
            return;
        }
        onStart();
        if (isUploadSuccess()){
            progress = 50;
            onProgress("图片上传完成");
            if (isMtopRequestSuccess()) {
                progress = 100;
                onProgress("mtop请求完成");
                onStop(true,"完成");
            } else{
                boolean result = doMtopRequest();
                progress = 100;
                onProgress("mtop请求完成");
                onStop(result,error);
            }
        } else {
            progress = 10;
            onProgress("开始上传图片");
            boolean result = doUploadFile();
            progress = 50;
            onProgress("图片上传完成");
            if (result) {
                result = doMtopRequest();
                progress = 100;
                onProgress("mtop请求完成");
            }else {
                error = "上传图片失败";
            }
            onStop(result,error);
        }
    }


    /**
     * Stops with false on cancellation, or on a failed upload unless DssUtil.isDisable reports the
     * file. In that case the failed result is still recorded, so the file counts as done.
     */
    private boolean doUploadFile(){

        int uploadSize = uploadFiles.size();
        CommonUploadFile uploadFile;
        UploadResult result;
        for (int i = 0 ; i < uploadSize ; i++){
            if (isCancel()){
                return false;
            }
            uploadFile = uploadFiles.get(i);
            progress+=10;
            onProgress("上传第"+i+"张图片");
            if(!isDone(uploadFile)){
                result = DssUploader.getInstance().syncUpload(uploadFile);
                if (!result.isSuccess()){
                    if(!DssUtil.isDisable(uploadFile)){
                        return false;
                    }
                }
                uploadResults.add(result);
            }
        }
        return true;
    }

    private boolean isDone(CommonUploadFile uploadFile) {
        for (UploadResult result : uploadResults){
            if (uploadFile.equals(result.iUploadFile)){
                return true;
            }
        }
        return false;
    }

    /**
     * With no request this returns true, so the run reports success; after cancel it returns false.
     * isMtopRequestFinish stays false, so isFinish stays false.
     */
    private boolean doMtopRequest() {
        if (request == null || isCancel()){
            error = "用户取消";
            return request == null;
        }
        // Refreshes the session from UserManager and fills the image URL just before sending, so a
        // repeated run sends the current session.
        updateSession();
        updateRequestImageUrls(request);
        progress+=10;
        onProgress("开始请求Mtop");
        MtopResponse response = AppMtopManager.syncRequest(request);
        if (response == null) {
            error = "mtop请求失败";
            return false;
        }
        UnnormalReportResponse baseResponse = AppMtopManager.ConvertResponseToResult(response,UnnormalReportResponse.class);
        // Only a converted response whose data reports a true result marks the request finished;
        // this flag lets a later run skip the request.
        isMtopRequestFinish = (baseResponse != null) && (baseResponse.getData() != null) && (baseResponse.getData().isResult());
        progress+=10;
        onProgress("Mtop返回结果");
        // The return message becomes the error text even on success.
        error = response.getRetMsg();
        return isMtopRequestSuccess();
    }

    /**
     * With no recorded results, the image URL is left as it was. Otherwise it becomes the
     * comma-joined non-empty object names of successful results, for example "a,b" from "a" and
     * "b".
     */
    private void updateRequestImageUrls(UnnormalReportRequest request) {
        if (uploadResults == null ||  uploadResults.size() < 1 ){
            return;
        }
        StringBuilder builder = new StringBuilder();
        for (UploadResult result : uploadResults){
            if (result.isSuccess()){
                String objectName = result.objectName;
                if (!TextUtils.isEmpty(objectName)) {
                    builder.append(objectName).append(",");
                }
            }
        }
        if (builder.length() > 0){
            request.setImageUrl(builder.substring(0,builder.length()-1));
        }else{
            request.setImageUrl("");
        }
    }

    private void onStart() {
        if (mOnTaskProgressListener != null){
            mOnTaskProgressListener.onTaskStart(this);
        }
    }

    /**
     * Values above 100 are clamped before reporting, and only when a listener is set.
     */
    private void onProgress(String progressStr) {
        if (mOnTaskProgressListener != null){
            if (progress>100){
                progress = 100;
            }
            mOnTaskProgressListener.onTaskProgress(this,progress,progressStr);
        }
    }

    private void onStop(boolean result,String error) {
        if (mOnTaskProgressListener != null){
            mOnTaskProgressListener.onTaskStop(this,result,error);
        }
    }

    /**
     * Has no effect while the request is null.
     */
    public void updateSession(String session) {
        if (request != null){
            request.setSession(session);
        }
    }

    private void updateSession(){
        updateSession(UserManager.getSession());
    }

    public String getOrderNumber(){
        if (request == null){
            return null;
        }
        return  request.getScheduleCode();
    }

    public UnnormalReportRequest getRequest() {
        return request;
    }

    public void setRequest(UnnormalReportRequest request) {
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

    public void setMtopRequestFinish(boolean mtopRequestFinish) {
        isMtopRequestFinish = mtopRequestFinish;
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

    @Override
    public boolean isCancel() {
        return isCancel;
    }

    public void setCancel(boolean cancel) {
        isCancel = cancel;
    }
}
