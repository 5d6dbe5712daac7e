/*
 * Uploads a pick's photos in the background and then posts their stored object names to the
 * server. It is Parcelable, so it can be written to a Parcel and rebuilt through CREATOR. run
 * builds upload files from images, uploads them one by one, and then sends either the batch
 * picture request (stop point and load order) or the single one (schedule centre, business and
 * trans order codes). isFinish needs both isUploadImageSuccess and isUpdateImageSuccess. After a
 * successful post the local image files are deleted. The task id is the order code plus a suffix,
 * so it never equals the id of the TrunkPickTask that queued it.
 */
package com.milavan.ntms.app.zyb.mtop.biz.trunk;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.milavan.middleware.common.PermissionManager;
import com.milavan.middleware.common.base.BaseRequest;
import com.milavan.middleware.common.task.ITask;
import com.milavan.middleware.common.upload.PickPictureHelper;
import com.milavan.middleware.common.utils.StringUtils;
import com.milavan.middleware.mtop.AppMtopManager;
import com.milavan.ntms.app.zyb.mtop.biz.BaseTask;
import com.milavan.ntms.app.zyb.mtop.request.trunk.DoTrunkBatchPostPicRequest;
import com.milavan.ntms.app.zyb.mtop.request.trunk.DoTrunkPostPictureRequest;
import com.milavan.ntms.app.zyb.mtop.response.DoPostPictureResponse;
import com.milavan.wireless.sdk.upload.dss.CommonUploadFile;
import com.milavan.wireless.sdk.upload.dss.DssUploader;
import com.milavan.wireless.sdk.upload.dss.DssUtil;
import com.milavan.wireless.sdk.upload.dss.UploadResult;

import java.util.LinkedList;
import java.util.List;

import mtopsdk.mtop.domain.MtopResponse;

public class TrunkPickUploadImageTask extends BaseTask implements Parcelable {

    /**
     * Captured when the task is created and carried through the Parcel. It is read and written
     * only through the accessors below.
     */
    private String session;
    private String orderCode;
    private List<String> images;
    /**
     * Set by run after the upload step. Not parcelled, so a rebuilt task starts false.
     */
    private boolean isUploadImageSuccess = false;
    /**
     * Written by doSignRequest and then by run. Both flags must be true for isFinish.
     */
    private boolean isUpdateImageSuccess = false;
    /**
     * Holds the retMsg of the picture request and is passed to onStop.
     */
    private String error;
    private String transOrderCode;
    private String scheduleCenterId;
    private String businessOrderCode;
    private boolean isBatchLoad;
    private String stopPointCode;
    private String loadOrderCode;

    /**
     * Reads the fields in the exact order writeToParcel writes them. The task id is rebuilt from
     * orderCode.
     */
    protected TrunkPickUploadImageTask(Parcel in) {
        session = in.readString();
        orderCode = in.readString();
        images = in.createStringArrayList();
        isBatchLoad = in.readByte() != 0;
        transOrderCode = in.readString();
        scheduleCenterId = in.readString();
        businessOrderCode = in.readString();
        stopPointCode = in.readString();
        loadOrderCode = in.readString();
        taskId = orderCode + "_backgroup";
    }

    public TrunkPickUploadImageTask(String session, boolean isBatchLoad,
                                    String orderCode, List<String> images,
                                    String transOrderCode, String scheduleCenterId,
                                    String businessOrderCode, String stopPointCode,
                                    String loadOrderCode) {
        // For example, order "A1" gives id "A1_backgroup". The same rule is used in the Parcel
        // constructor, so a rebuilt task keeps its id.
        this.taskId = orderCode + "_backgroup";
        this.isBatchLoad = isBatchLoad;
        this.session = session;
        this.orderCode = orderCode;
        this.images = images;
        this.transOrderCode = transOrderCode;
        this.scheduleCenterId = scheduleCenterId;
        this.businessOrderCode = businessOrderCode;
        this.stopPointCode = stopPointCode;
        this.loadOrderCode = loadOrderCode;
    }

    /**
     * Same id comparison as TrunkPickTask, but it only matches other TrunkPickUploadImageTask
     * instances.
     */
    @Override
    public boolean isSameTask(ITask itask) {
        if (itask == null) {
            return false;
        }
        if (this == itask) {
            return true;
        }
        if (!(itask instanceof TrunkPickUploadImageTask)) {
            return false;
        }
        String taskId = getTaskId();
        String checkTaskid = itask.getTaskId();
        return taskId != null && checkTaskid != null && taskId.equals(checkTaskid);
    }

    /**
     * Delegates to isSameTask, so equals-based lookups treat two queued tasks with the same id as
     * one.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ITask)) {
            return false;
        }

        ITask task = (ITask) o;
        return isSameTask(task);
    }

    @Override
    public boolean isFinish() {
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

        // A task cancelled before it starts stops as failed with a cancel message, without onStart
        // being called.
        if (isCancel()) {
            onStop(false, "用户取消");
            return;
        }

        onStart();

        // uploadFiles is rebuilt on every run. A retry skips a file only if isDone reports it
        // done.
        initUploadImages();
        boolean success = doUploadFile();
        if (success) {
            isUploadImageSuccess = true;
            success = doSignRequest();

        } else {
            isUploadImageSuccess = false;
        }

        // Holds false after a failed upload and otherwise the outcome of the picture request. The
        // local files are deleted only after that request succeeds, so a failed run keeps them for
        // the next retry.
        isUpdateImageSuccess = success;
        if (isUpdateImageSuccess) {
            for (int i = 0, size = images.size(); i < size; ++i) {
                PickPictureHelper.deleteUploadImageFile(images.get(i));
            }
        }

        onStop(success, error);
    }

    private void initUploadImages() {
        uploadFiles = new LinkedList<CommonUploadFile>();

        for (String path : images) {
            if (!StringUtils.isBlank(path)) {
                if (path.startsWith("file://")) {
                    path = path.substring("file://".length());
                }

                uploadFiles.add(new CommonUploadFile(path, orderCode));
            }
        }
    }

    /**
     * Same loop as in TrunkPickTask: it checks for cancel before each file, adds 10 to progress
     * per file, and skips done files. A failure aborts unless DssUtil.isDisable(file) holds.
     */
    private boolean doUploadFile() {
        onProgress("开始上传图片");
        int size = uploadFiles.size();
        for (int i = 0; i < size; ++i) {

            if (isCancel()) {
                return false;
            }

            CommonUploadFile file = uploadFiles.get(i);
            progress += 10;
            onProgress("上传第" + i + "张图片");

            if (isDone(file)) {
                continue;
            }

            UploadResult result = DssUploader.getInstance().syncUpload(file);

            if(!result.isSuccess() && !DssUtil.isDisable(file)){
                return false;
            }

            uploadResults.add(result);
        }

        return true;
    }

    /**
     * Builds the comma-joined picUrl from successful results with non-empty object names. Two good
     * results give "a,b". No usable results give "".
     */
    private String genImageUrls() {
        if (uploadResults == null || uploadResults.size() < 1) {
            return "";
        }

        StringBuilder builder = new StringBuilder();
        for (UploadResult result : uploadResults) {
            if (result.isSuccess()) {
                String url = result.objectName;
                if (!TextUtils.isEmpty(url)) {
                    builder.append(url);
                    builder.append(",");
                }
            }
        }

        if (builder.length() > 0) {
            return builder.substring(0, builder.length() - 1);
        } else {
            return "";
        }
    }

    /**
     * isBatchLoad picks the request type. The batch form also sets an action type.
     */
    protected boolean doSignRequest() {

        BaseRequest postPictureRequest;
        if (isBatchLoad) {
            DoTrunkBatchPostPicRequest request = new DoTrunkBatchPostPicRequest(PermissionManager.getDefaultPermission());
            request.setStopPointCode(stopPointCode);
            request.setLoadOrderCode(loadOrderCode);
            request.setActionType("9400");
            request.setPicUrl(genImageUrls());
            postPictureRequest = request;
        } else {
            DoTrunkPostPictureRequest request = new DoTrunkPostPictureRequest(PermissionManager.getDefaultPermission());
            request.setScheduleCenterId(scheduleCenterId);
            request.setBusinessOrderCode(businessOrderCode);
            request.setPicUrl(genImageUrls());
            request.setTransOrderCode(transOrderCode);
            postPictureRequest = request;
        }

        onProgress("开始更新图片地址请求");
        MtopResponse response = AppMtopManager.syncRequest(postPictureRequest);
        // Success needs a non-null, API-successful response, a converted result and a true data
        // result. Any other response leaves the flag false.
        if (response != null && response.isApiSuccess()) {
            DoPostPictureResponse result = AppMtopManager.ConvertResponseToResult(response, DoPostPictureResponse.class);
            isUpdateImageSuccess = result != null && result.getData().getResult();
        } else {
            isUpdateImageSuccess = false;
        }
        onProgress("更新图片地址请求" + (isUpdateImageSuccess ? "成功" : "失败"));
        error = response != null ? response.getRetMsg() : null;
        return isUpdateImageSuccess;
    }


    /**
     * The write order must match the Parcel constructor read for read. The flags, error and upload
     * results are not written.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(session);
        out.writeString(orderCode);
        out.writeStringList(images);
        out.writeByte((byte) (isBatchLoad ? 1 : 0));
        out.writeString(transOrderCode);
        out.writeString(scheduleCenterId);
        out.writeString(businessOrderCode);
        out.writeString(stopPointCode);
        out.writeString(loadOrderCode);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * A photo upload is retried up to five times, while the pick task itself runs once.
     */
    @Override
    public int maxRetryCount() {
        return MAX_RETRY_COUNT;
    }

    public static final Creator<TrunkPickUploadImageTask> CREATOR = new Creator<TrunkPickUploadImageTask>() {
        @Override
        public TrunkPickUploadImageTask createFromParcel(Parcel in) {
            return new TrunkPickUploadImageTask(in);
        }

        @Override
        public TrunkPickUploadImageTask[] newArray(int size) {
            return new TrunkPickUploadImageTask[size];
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

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public List<String> getImages() {
        return images;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }

    public static final int MAX_RETRY_COUNT = 5;
}
