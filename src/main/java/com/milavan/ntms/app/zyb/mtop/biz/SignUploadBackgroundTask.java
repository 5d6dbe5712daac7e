/*
 * Uploads locally stored sign-off photos in the background, posts the resulting object names to
 * the server as the order's picture list, and deletes the local files once both steps succeed. run
 * drives the flow: it builds upload entries from the image paths and uploads them one by one
 * through DssUploader. Only after every upload succeeds does it send a picture request, either
 * batch or single-order depending on the batch flag. One flag records each step, and isFinish
 * needs both. Only the inputs are written to a Parcel, so a restored task starts with both flags
 * false and no error.
 */
package com.milavan.ntms.app.zyb.mtop.biz;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.milavan.middleware.common.PermissionManager;
import com.milavan.middleware.common.base.BaseRequest;
import com.milavan.middleware.common.task.ITask;
import com.milavan.middleware.common.upload.PickPictureHelper;
import com.milavan.middleware.common.utils.StringUtils;
import com.milavan.middleware.mtop.AppMtopManager;
import com.milavan.ntms.app.zyb.mtop.request.DoPostPictureRequest;
import com.milavan.ntms.app.zyb.mtop.request.trunk.DoTrunkBatchPostPicRequest;
import com.milavan.ntms.app.zyb.mtop.response.DoPostPictureResponse;
import com.milavan.wireless.sdk.upload.dss.CommonUploadFile;
import com.milavan.wireless.sdk.upload.dss.DssUploader;
import com.milavan.wireless.sdk.upload.dss.DssUtil;
import com.milavan.wireless.sdk.upload.dss.UploadResult;

import java.util.LinkedList;
import java.util.List;

import mtopsdk.mtop.domain.MtopResponse;

/**
 * 签收图片上传后台任务，
 * 上传的文件为本地路径，
 * 上传并更新图片地址成功后删除本地的图片文件
 */
public class SignUploadBackgroundTask extends BaseTask implements Parcelable {

    /**
     * Returned by maxRetryCount as this task's retry limit.
     */
    public static final int MAX_RETRY_COUNT = 5;


    private String session;
    private String orderCode;
    private List<String> images;
    /**
     * Chooses the batch request, which uses stopPointCode and loadOrderCode, over the single-order
     * request, which uses orderCode and transOrderCode.
     */
    private boolean isBatchSign;
    private String transOrderCode;
    private String stopPointCode;
    private String loadOrderCode;

    /**
     * 图片上传的状态
     */
    private boolean isUploadImageSuccess = false;

    /**
     * 修改签收图片url的状态
     */
    private boolean isUpdateImageSuccess = false;

    /**
     * Server return message from the picture update call, passed to onStop; null when no response
     * came back or before that call runs.
     */
    private String error;

    /**
     * Reads back in exactly the order writeToParcel writes: session, orderCode, the image list,
     * then the batch flag and the trans, stop point and load order codes. The task id is rebuilt
     * from orderCode.
     */
    protected SignUploadBackgroundTask(Parcel in) {
        session = in.readString();
        orderCode = in.readString();
        images = in.createStringArrayList();
        isBatchSign = in.readByte() != 0;
        transOrderCode = in.readString();
        stopPointCode = in.readString();
        loadOrderCode = in.readString();
        // Uses the same rule as the public constructor, so a task read from a Parcel matches its
        // original in isSameTask; e.g. orderCode "A1" gives "A1_backgroup".
        this.taskId = orderCode + "_backgroup";
    }

    public SignUploadBackgroundTask(String session, boolean isBatchSign, String orderCode, List<String> images, String transOrderCode, String stopPointCode, String loadOrderCode) {
        this.isBatchSign=isBatchSign;
        // Task identity depends only on orderCode, so two tasks for the same order count as the
        // same task.
        this.taskId = orderCode + "_backgroup";
        this.session = session;
        this.orderCode = orderCode;
        this.images = images;
        this.transOrderCode = transOrderCode;
        this.stopPointCode = stopPointCode;
        this.loadOrderCode = loadOrderCode;
    }

    @Override
    public boolean isSameTask(ITask task) {
        // Matches only another SignUploadBackgroundTask with an equal task id; a null id on either
        // side never matches.
        if (task == null) {
            return false;
        } else if (this == task) {
            return true;
        } else if (!(task instanceof SignUploadBackgroundTask)) {
            return false;
        } else {
            String taskId = this.getTaskId();
            String taskIdtarget = task.getTaskId();
            return taskId != null && taskIdtarget != null && taskId.equals(taskIdtarget);
        }
    }

    @Override
    public boolean equals(Object o) {
        // Equality is delegated to isSameTask, so it rests on the task id alone.
        if (!(o instanceof ITask)) {
            return false;
        } else {
            return this.isSameTask((ITask) o);
        }
    }

    @Override
    public int maxRetryCount() {
        return MAX_RETRY_COUNT;
    }

    @Override
    public boolean isFinish() {
        // 上传图片成功和修改图片地址成功
        return isSuccessUploadImages() && isSuccessUpdateImages();
    }

    private boolean isSuccessUploadImages() {
        return isUploadImageSuccess;
    }

    private boolean isSuccessUpdateImages() {
        return isUpdateImageSuccess;
    }

    @Override
    public void run() {

        // A cancelled task stops with failure before any upload or request.
        if (isCancel()) {

            onStop(false, "用户取消");
            return;

        }

        onStart();

        // Rebuilt from images on every run, so each run starts from the current image list.
        initUploadImages();


        boolean result = doUploadFile();

        if (result) {
            isUploadImageSuccess = true;
            result = doSignRequest();
        } else {
            isUploadImageSuccess = false;
        }

        // Overwrites the flag doSignRequest set with the combined result, so a failed upload also
        // leaves the update marked as not done.
        isUpdateImageSuccess = result;

        // Local files are deleted only when both steps succeed, so after any failure they still
        // exist for the next run.
        if (result) {
            for (int i = 0, size = images.size(); i < size; i++) {
                // 删除本地文件
                PickPictureHelper.deleteUploadImageFile(images.get(i));
            }
        }

        this.onStop(result, error);

    }


    private void initUploadImages() {
        this.uploadFiles = new LinkedList<>();
        for (String file : images) {
            if (!StringUtils.isBlank(file)) {
                // 是否是本地文件
                if (file.startsWith("file://")) {
                    file = file.substring("file://".length());
                }
                CommonUploadFile commonUploadFile = new CommonUploadFile(file, orderCode);
                this.uploadFiles.add(commonUploadFile);
            }
        }
    }


    private boolean doUploadFile() {

        onProgress("开始上传图片");

        int len = uploadFiles.size();

        // Uploads run one at a time in list order, and the loop returns false at the first
        // failure, leaving later files unsent.
        for (int i = 0; i < len; i++) {

            if (isCancel()) {
                return false;
            }

            CommonUploadFile file = uploadFiles.get(i);

            // Progress grows by 10 per file, whatever the number of files.
            progress += 10;

            onProgress("上传第" + i + "张图片");

            // Files that isDone reports as done are skipped, so a rerun does not upload them
            // again.
            if (!isDone(file)) {

                UploadResult result = DssUploader.getInstance().syncUpload(file);
                // A failed result is still kept when DssUtil.isDisable reports the file, so that
                // case does not stop the task; genImageUrls later drops it because it is not a
                // success.
                if (result.isSuccess() || DssUtil.isDisable(file)) {
                    uploadResults.add(result);
                } else {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Joins the object names of successful results with commas, skipping failed results and empty
     * names; e.g. names "a.jpg", "" and "b.jpg" give "a.jpg,b.jpg". Returns "" when there is
     * nothing to join.
     */
    private String genImageUrls() {

        if (uploadResults == null || uploadResults.size() < 1) {
            return "";
        }

        StringBuilder mSB = new StringBuilder();

        for (UploadResult result : uploadResults) {

            if (result.isSuccess()) {
                String url = result.objectName;
                if (!TextUtils.isEmpty(url)) {
                    mSB.append(url);
                    mSB.append(",");
                }
            }

        }

        if (mSB.length() > 0) {
            // Drops the trailing comma that the loop leaves.
            return mSB.substring(0, mSB.length() - 1);
        }

        return "";
    }

    protected boolean doSignRequest() {

        BaseRequest baseRequest;

        // A batch request identifies the stop by stopPointCode and loadOrderCode, with action type
        // "9700". The single request uses orderCode and transOrderCode.
        if (isBatchSign) {

            DoTrunkBatchPostPicRequest request = new DoTrunkBatchPostPicRequest(PermissionManager.getDefaultPermission());
            request.setStopPointCode(stopPointCode);
            request.setLoadOrderCode(loadOrderCode);
            request.setActionType("9700");

            // 生成图片地址
            request.setPicUrl(genImageUrls());

            baseRequest=request;

        } else {
            DoPostPictureRequest doPostPictureRequest = new DoPostPictureRequest(PermissionManager.getDefaultPermission());

            doPostPictureRequest.setOrderCode(this.orderCode);

            // 生成图片地址
            doPostPictureRequest.setPicUrl(genImageUrls());

            doPostPictureRequest.setTransOrderCode(transOrderCode);

            baseRequest=doPostPictureRequest;
        }

        onProgress("开始更新图片地址请求");

        MtopResponse response = AppMtopManager.syncRequest(baseRequest);

        // Success needs both an API-level success and a true result flag in the converted response
        // data.
        if (response != null && response.isApiSuccess()) {
            DoPostPictureResponse result = AppMtopManager.ConvertResponseToResult(response, DoPostPictureResponse.class);
            isUpdateImageSuccess = result != null && result.getData().getResult();
        } else {
            isUpdateImageSuccess = false;
        }

        onProgress("更新图片地址请求" + (isUpdateImageSuccess ? "成功" : "失败"));

        // The message is taken whatever the outcome, so onStop in run reports the server's text
        // for success and failure alike.
        error = response != null ? response.getRetMsg() : null;

        return isUpdateImageSuccess;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(session);
        dest.writeString(orderCode);
        dest.writeStringList(images);
        // The boolean goes out as one byte, 1 for true and 0 for false, and is read back as
        // non-zero.
        dest.writeByte((byte) (isBatchSign ? 1 : 0));
        dest.writeString(transOrderCode);
        dest.writeString(stopPointCode);
        dest.writeString(loadOrderCode);
    }

    public static final Creator<SignUploadBackgroundTask> CREATOR = new Creator<SignUploadBackgroundTask>() {
        @Override
        public SignUploadBackgroundTask createFromParcel(Parcel in) {
            return new SignUploadBackgroundTask(in);
        }

        @Override
        public SignUploadBackgroundTask[] newArray(int size) {
            return new SignUploadBackgroundTask[size];
        }
    };

    public String getSession() {
        return session;
    }

    public void setSession(String session) {
        this.session = session;
    }

    public String getOrderCode() {
        return orderCode;
    }

    /**
     * Changes only orderCode; taskId and any upload entries built earlier keep the old value.
     */
    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public List<String> getImages() {
        return images;
    }

    /**
     * Takes effect at the next run, when initUploadImages rebuilds the upload entries from this
     * list.
     */
    public void setImages(List<String> images) {
        this.images = images;
    }
}
