/*
 * Performs one trunk pick (load) for an order. The constructor turns the photo paths into upload
 * files. run uploads them synchronously through DssUploader, then sends one of two load requests,
 * and onStop gets the result with an error message. The six-argument constructor selects the batch
 * request, keyed by stop point. The ten-argument one selects the single request, which carries
 * weight, volume and package count. The flags isSignRequestFinish and isPostPictureRequestFinish,
 * set during run, combine with the per-file upload state in isFinish. The task id is the bare
 * order code.
 */
package com.milavan.ntms.app.zyb.mtop.biz.trunk;

import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.milavan.middleware.common.PermissionManager;
import com.milavan.middleware.common.task.ITask;
import com.milavan.middleware.common.utils.StringUtils;
import com.milavan.middleware.mtop.AppMtopManager;
import com.milavan.ntms.app.zyb.mtop.biz.BaseTask;
import com.milavan.ntms.app.zyb.mtop.request.trunk.DoTrunkLoadRequest;
import com.milavan.ntms.app.zyb.mtop.request.trunk.DoTrunkLoadRequest2;
import com.milavan.ntms.app.zyb.mtop.response.DoSignResponse;
import com.milavan.wireless.sdk.map.LocationManager;
import com.milavan.wireless.sdk.upload.dss.CommonUploadFile;
import com.milavan.wireless.sdk.upload.dss.DssUploader;
import com.milavan.wireless.sdk.upload.dss.DssUtil;
import com.milavan.wireless.sdk.upload.dss.UploadResult;

import java.util.ArrayList;
import java.util.List;

import mtopsdk.mtop.domain.MtopResponse;

public abstract class TrunkPickTask extends BaseTask {
    protected String orderCode;
    protected String transOrderCode;
    protected String businessOrderCode;
    protected String loadOrderCode;
    protected String scheduleCenterId;
    protected double weight;
    protected double volume;
    protected String remark;
    protected int packageNum;
    protected List<String> images;
    /**
     * Set only by the load request that ran. It is one of the three conditions in isFinish.
     */
    protected boolean isSignRequestFinish;
    /**
     * Never reset once true, because run ORs the latest pick result into it.
     */
    protected boolean isPostPictureRequestFinish;
    /**
     * Holds the upload failure text or the retMsg of the last load request, and is passed to
     * onStop whether or not the run succeeded.
     */
    protected String error;
    /**
     * True only through the six-argument constructor. It routes run to doBatchSignRequest and is
     * passed on to the background photo task.
     */
    protected boolean isBatchLoad;
    protected String stopPointCode;


    public TrunkPickTask() {
    }

    /**
     * Batch constructor. Weight, volume, package count, business and trans codes keep their
     * defaults. images must be non-null because the loop iterates it directly.
     */
    public TrunkPickTask(String orderCode, String scheduleCenterId, String loadOrderCode,
                  String stopPointCode, String remark, List<String> images) {
        isBatchLoad = true;
        this.orderCode = orderCode;
        this.taskId = orderCode;
        this.scheduleCenterId = scheduleCenterId;
        this.loadOrderCode = loadOrderCode;
        this.stopPointCode = stopPointCode;
        this.remark = remark;
        this.uploadFiles = new ArrayList<CommonUploadFile>();
        this.uploadResults = new ArrayList<UploadResult>();
        this.images = images;
        for (String path : images) {
            if (!StringUtils.isBlank(path)) {
                if (path.startsWith("file://")) {
                    path = path.substring("file://".length());
                }
                uploadFiles.add(new CommonUploadFile(path, taskId));
            }
        }
    }

    /**
     * Single-order constructor. isBatchLoad stays false, so run uses doSignRequest, and gmtCreate
     * is stamped with the current time.
     */
    public TrunkPickTask(String orderCode, String scheduleCenterId,
                         String loadOrderCode, String businessOrderCode, String transOrderCode,
                         double weight, double volume, int packageNum,
                         String remark, List<String> images) {
        this.taskId = orderCode;
        this.orderCode = orderCode;
        this.scheduleCenterId = scheduleCenterId;
        this.loadOrderCode = loadOrderCode;
        this.businessOrderCode = businessOrderCode;
        this.transOrderCode = transOrderCode;
        this.weight = weight;
        this.volume = volume;
        this.packageNum = packageNum;
        this.remark = remark;

        this.gmtCreate = System.currentTimeMillis();

        this.uploadFiles = new ArrayList<CommonUploadFile>();
        this.uploadResults = new ArrayList<UploadResult>();

        this.images = images;
        for (String path : images) {
            if (!StringUtils.isBlank(path)) {
                if (path.startsWith("file://")) {
                    path = path.substring("file://".length());
                }

                uploadFiles.add(new CommonUploadFile(path, taskId));
            }
        }
    }

    /**
     * Matches any TrunkPickTask, subclasses included, whose non-null id equals this one. A
     * TrunkPickUploadImageTask never matches, since it is not a subclass and its id has a suffix.
     */
    @Override
    public boolean isSameTask(ITask itask) {
        if (itask == null) {
            return false;
        }
        if (this == itask) {
            return true;
        }
        if (!(itask instanceof TrunkPickTask)) {
            return false;
        }
        String taskId = getTaskId();
        String checkTaskid = itask.getTaskId();
        return taskId != null && checkTaskid != null && taskId.equals(checkTaskid);
    }

    /**
     * All three must hold: every upload file is done, the load request succeeded, and the
     * picture-post flag is set.
     */
    @Override
    public boolean isFinish() {
        if (!isUploadSuccess()) {
            return false;
        }
        if (!isSignRequestFinish) {
            return false;
        }
        if (!isPostPictureRequestFinish) {
            return false;
        }

        return true;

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
        // The load request is sent only after the upload step succeeds. Otherwise error is set to
        // the upload failure text and no request goes out.
        boolean success = doUploadFile();

        if (success) {
            if (isBatchLoad) {
                success = doBatchSignRequest();
            } else {
                success = doSignRequest();
            }
            // The photos go with their own background task, so a successful pick also finishes
            // their post.
            isPostPictureRequestFinish = isPostPictureRequestFinish || success;

        } else {
            error = "上传图片失败";
        }


        // onStop also receives the server message when the run succeeds.
        onStop(success, error);
    }

    /**
     * An empty uploadFiles list counts as fully uploaded.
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
     * Uploads one file at a time, checking for cancel before each. progress grows by 10 for every
     * file visited, done ones included, so three files add 30. The message index is zero-based, so
     * the first photo is reported as 0.
     */
    protected boolean doUploadFile() {
        onProgress("开始上传图片");
        int size = uploadFiles.size();
        for (int i = 0; i < size; ++i) {
            if (isCancel()) {
                return false;
            }

            CommonUploadFile file = uploadFiles.get(i);
            progress += 10;
            onProgress("上传第" + i + "张图片");

            // Files already done are skipped, so a retry resumes where the last run stopped.
            if (isDone(file)) {
                continue;
            }

            UploadResult result = DssUploader.getInstance().syncUpload(file);

            // A failed upload aborts the step unless DssUtil.isDisable(file) holds. In that case
            // the failed result is still recorded and the loop goes on.
            if(!result.isSuccess() && !DssUtil.isDisable(file)){
                return false;
            }

            uploadResults.add(result);
        }

        return true;
    }

    /**
     * Sends the stop point, schedule centre, load order and remark. Success needs a converted
     * result with non-null data whose result is true.
     */
    private boolean doBatchSignRequest() {

        DoTrunkLoadRequest2 request = new DoTrunkLoadRequest2(PermissionManager.getDefaultPermission());
        request.setStopPointCode(stopPointCode);
        request.setScheduleCenterId(scheduleCenterId);
        request.setLoadOrderCode(loadOrderCode);
        request.setRemark(remark);
        AMapLocation location = LocationManager.getInstance().getLastLocation();
        // With a last fix, the position goes out as "longitude,latitude", for example
        // "120.1,30.2". Without one, no position is sent.
        if (location != null) {
            request.setLonLat(location.getLongitude() + "," + location.getLatitude());
        }
        onProgress("开始揽收请求");
        MtopResponse response = AppMtopManager.syncRequest(request);
        DoSignResponse result = AppMtopManager.ConvertResponseToResult(response, DoSignResponse.class);
        isSignRequestFinish = result != null && result.getData() != null && result.getData().getResult();
        onProgress("揽收请求" + (isSignRequestFinish ? "成功" : "失败"));
        error = response.getRetMsg();
        return isSignRequestFinish;
    }

    /**
     * Single-order request carrying the measured weight, volume and package count. error stays
     * null when there is no response.
     */
    private boolean doSignRequest() {
        DoTrunkLoadRequest request = new DoTrunkLoadRequest(PermissionManager.getDefaultPermission());
        request.setScheduleCenterId(scheduleCenterId);
        request.setLoadOrderCode(loadOrderCode);
        request.setBusinessOrderCode(businessOrderCode);
        request.setTransOrderCode(transOrderCode);
        request.setWeight(weight);
        request.setVolume(volume);
        request.setPackageNum(packageNum);
        request.setRemark(remark);
        AMapLocation location = LocationManager.getInstance().getLastLocation();
        if (location != null) {
            request.setLonLat(location.getLongitude() + "," + location.getLatitude());
        }

        onProgress("开始揽收请求");
        MtopResponse response = AppMtopManager.syncRequest(request);
        DoSignResponse result = AppMtopManager.ConvertResponseToResult(response, DoSignResponse.class);
        isSignRequestFinish = result != null && result.getData() != null && result.getData().getResult();
        // The data must report true and, in addition, retCode must equal "SUCCESS".
        isSignRequestFinish = isSignRequestFinish && response != null && "SUCCESS".equals(response.getRetCode());
        onProgress("揽收请求" + (isSignRequestFinish ? "成功" : "失败"));
        error = response != null ? response.getRetMsg() : null;
        return isSignRequestFinish;
    }

    /**
     * Joins the object names of successful results with commas and drops empty names. Results a,
     * failed, b give "a,b", because the last trailing comma is cut. A null or empty result list
     * gives "".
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
     * The pick itself is attempted once, unlike the background photo task.
     */
    @Override
    public int maxRetryCount() {
        return 1;
    }
}
