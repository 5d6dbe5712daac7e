/*
 * Signs or reject-signs an order with photos. run uploads the local images, then sends a
 * DoSignRequest that carries the uploaded object names, the device's last known location and the
 * order codes. The task builds a reject sign if it was created from RejectReceiveParams and a
 * plain sign otherwise. isFinish needs every upload entry done plus both request flags. A
 * successful sign starts a background location report. Subclasses can replace doUploadFile to
 * change how the photos travel.
 */
package com.milavan.ntms.app.zyb.mtop.biz;

import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.milavan.middleware.common.PermissionManager;
import com.milavan.middleware.common.XCommonManager;
import com.milavan.middleware.common.task.ITask;
import com.milavan.middleware.common.utils.StringUtils;
import com.milavan.middleware.mtop.AppMtopManager;
import com.milavan.ntms.app.zyb.fragment.sign.RejectReceiveParams;
import com.milavan.ntms.app.zyb.fragment.sign.SignOperationUtil;
import com.milavan.ntms.app.zyb.mtop.request.DoSignRequest;
import com.milavan.ntms.app.zyb.mtop.response.DoSignResponse;
import com.milavan.ntms.app.zyb.mtop.uploadLoc.UploadLoc;
import com.milavan.wireless.sdk.map.LocationManager;
import com.milavan.wireless.sdk.upload.dss.CommonUploadFile;
import com.milavan.wireless.sdk.upload.dss.DssUploader;
import com.milavan.wireless.sdk.upload.dss.DssUtil;
import com.milavan.wireless.sdk.upload.dss.UploadResult;

import java.util.ArrayList;
import java.util.List;

import mtopsdk.mtop.domain.MtopResponse;

public abstract class SignWithPhotoTask extends BaseTask {

    /**
     * Set to taskId by both argument constructors.
     */
    protected String orderCode;
    protected String toCode;
    protected String scheduleCenterCode;
    protected String remark;
    protected String signMethod;
    protected String esignCause;
    protected String transOrderCode;
    protected String loadOrderCode;

    protected List<String> images;

    /**
     * Set by the sign or reject-sign call; one of the conditions in isFinish.
     */
    protected boolean isSignRequestFinish;
    protected boolean isPostPictureRequestFinish;

    protected String error;


    //支持qzcSign
    protected boolean isSignBySku;

    /**
     * Null for a plain photo sign; when set, doSignRequest sends a reject sign built from it.
     */
    private RejectReceiveParams rejectReceiveParams;
    /**
     * Read only by the plain sign; the reject sign takes its fence flag from rejectReceiveParams.
     */
    private boolean signInElectricFence;

    public SignWithPhotoTask() {
    }

    /**
     * 拍照签收
     * @param isSignBySku 是否qzcSign订单
     */
    public SignWithPhotoTask(String toCode, String scheduleCenterCode, String esignCause, String remark, String taskId, List<String> images, String transOrderCode, String loadOrderCode,boolean isSignBySku) {
        // Delegates with signInElectricFence set to false.
        this(toCode,scheduleCenterCode,esignCause,remark,taskId,images,transOrderCode,loadOrderCode,isSignBySku,false);
    }
    /**
     * 拍照签收
     * @param signInElectricFence 是否围栏内签收
     */
    public SignWithPhotoTask(String toCode, String scheduleCenterCode, String esignCause, String remark, String taskId, List<String> images, String transOrderCode, String loadOrderCode, boolean isSignBySku, boolean signInElectricFence) {
        this.taskId = taskId;
        this.toCode = toCode;
        this.scheduleCenterCode = scheduleCenterCode;
        this.esignCause = esignCause;
        this.remark = remark;
        // The order code is the task id passed in.
        this.orderCode = taskId;
        this.signMethod = String.valueOf(signMethod);
        this.gmtCreate = System.currentTimeMillis();
        this.uploadFiles = new ArrayList<>();
        this.images = images;
        this.transOrderCode = transOrderCode;
        this.loadOrderCode = loadOrderCode;

        this.isSignBySku = isSignBySku;
        this.signInElectricFence = signInElectricFence;

        for (String file : images) {
            if (StringUtils.isBlank(file)) {
                continue;
            }
            // 是否是本地文件
            if (file.startsWith("file://")) {
                file = file.substring("file://".length());
            }
            CommonUploadFile commonUploadFile = new CommonUploadFile(file, this.taskId);
            uploadFiles.add(commonUploadFile);
        }
    }

    public SignWithPhotoTask(RejectReceiveParams params, List<String> images, String esignCause, String remark) {
        this.rejectReceiveParams = params;
        // Task id, destination, codes and sign method all come from the params, and isSignBySku
        // follows their qzcOrder flag. signInElectricFence stays false, because the reject sign
        // reads its fence flag from the params.
        this.taskId = params.orderItem.getOrderCode();
        this.toCode = params.shopItem.getToCode();
        this.scheduleCenterCode = params.scheduleCenterCode;
        this.esignCause = esignCause;
        this.remark = remark;
        this.orderCode = taskId;
        this.signMethod = String.valueOf(params.signMethodNum);
        this.gmtCreate = System.currentTimeMillis();
        this.uploadFiles = new ArrayList<>();
        this.images = images;
        transOrderCode = params.orderItem.getTransOrderCode();
        loadOrderCode = params.loadOrderCode;
        this.isSignBySku = params.qzcOrder;
        for (String file : images) {
            if (StringUtils.isBlank(file)) {
                continue;
            }
            // 是否是本地文件
            if (file.startsWith("file://")) {
                file = file.substring("file://".length());
            }
            CommonUploadFile commonUploadFile = new CommonUploadFile(file, this.taskId);
            uploadFiles.add(commonUploadFile);
        }
    }

    @Override
    public boolean isSameTask(ITask task) {
        // Compares by task id against any SignWithPhotoTask, including the asynchronous subclass,
        // so both kinds for one order count as the same task.
        if (task == null) {
            return false;
        } else if (this == task) {
            return true;
        } else if (!(task instanceof SignWithPhotoTask)) {
            return false;
        } else {
            String taskId = this.getTaskId();
            String taskIdtarget = task.getTaskId();
            return taskId != null && taskIdtarget != null && taskId.equals(taskIdtarget);
        }
    }

    @Override
    public boolean isFinish() {

        // Every upload entry must report done, and both request flags must be set.
        boolean uploadfiles = isUploadSuccess();
        return uploadfiles && isSignRequestFinish && isPostPictureRequestFinish;
    }

    @Override
    public int maxRetryCount() {
        // Allows a single retry.
        return 1;
    }

    @Override
    public void run() {
        if (isCancel()) {
            onStop(false, "用户取消");
            return;
        }

        onStart();
        boolean result = doUploadFile();
        if (result) {
            result = doSignRequest();
            // The photos go with the sign request or with their own background task, so a
            // successful sign also finishes their post.
            isPostPictureRequestFinish = isPostPictureRequestFinish || result;
        } else {
            // The sign request is not sent when uploading fails, and this text replaces any
            // earlier message.
            this.error = "上传图片失败";
        }
        this.onStop(result, this.error);

    }


    /**
     * Also true when there are no upload entries.
     */
    private boolean isUploadSuccess() {
        for (CommonUploadFile file :
                uploadFiles) {
            if (!isDone(file)) {
                return false;
            }
        }

        return true;
    }

    protected boolean doUploadFile() {

        onProgress("开始上传图片");

        int len = uploadFiles.size();

        // Uploads run in list order and stop at the first failure. Entries already done are
        // skipped, and a failed result is still kept when DssUtil.isDisable reports the file.
        for (int i = 0; i < len; i++) {
            if (isCancel()) {
                return false;
            }

            CommonUploadFile file = uploadFiles.get(i);

            progress += 10;

            onProgress("上传第" + i + "张图片");

            if (!isDone(file)) {

                UploadResult result = DssUploader.getInstance().syncUpload(file);
                if (result.isSuccess() || DssUtil.isDisable(file)) {
                    uploadResults.add(result);
                } else {
                    return false;
                }
            }
        }

        return true;
    }

    private boolean doSignRequest() {

        // The choice rests only on whether the task was created from RejectReceiveParams.
        if (rejectReceiveParams == null) {

            return doSign();

        } else {

            return doRejectSign();
        }
    }

    private boolean doSign() {

        DoSignRequest request = new DoSignRequest(PermissionManager.getDefaultPermission());
        request.setOrderCode(orderCode);
        request.setToCode(toCode);
        request.setRemark(remark);
        // Sign method "600" and all-sign type "3" are fixed for this request; the signMethod field
        // is not used here.
        request.setSignMethod("600");
        request.setScheduleCenterCode(scheduleCenterCode);

        request.setPicUrl(genImageUrls());
        request.setTransOrderCode(transOrderCode);
        request.setAllSignType("3");
        request.setEsignCause(esignCause);

        request.setSignBySku(isSignBySku);

        request.setInElectricFence(signInElectricFence);

        onProgress("开始签收请求");

        // Location is attached only when a last fix exists, as "longitude,latitude"; e.g.
        // longitude 120.1 and latitude 30.2 give "120.1,30.2".
        AMapLocation location=LocationManager.getInstance().getLastLocation();
        if(location!=null){
            String lonLatStr=location.getLongitude()+","+location.getLatitude();
            request.setLonLat(lonLatStr);
        }

        MtopResponse response = AppMtopManager.syncRequest(request);

        DoSignResponse result = AppMtopManager.ConvertResponseToResult(response, DoSignResponse.class);

        // Success needs converted data whose result is true; a null result or null data counts as
        // failure.
        isSignRequestFinish = result != null && result.getData() != null && result.getData().getResult();

        onProgress("签收请求" + (isSignRequestFinish ? "成功" : "失败"));

        this.error = response.getRetMsg();

        // The location report runs asynchronously and only after a successful sign, so it does not
        // change the returned result.
        if(isSignRequestFinish){
            UploadLoc.asyncUploadLocation(XCommonManager.getContext(), "9700", toCode,
                    loadOrderCode,"",orderCode,transOrderCode);
        }

        return isSignRequestFinish;
    }

    private boolean doRejectSign() {

        DoSignRequest request = new DoSignRequest(PermissionManager.getDefaultPermission());
        request.setOrderCode(orderCode);
        request.setToCode(toCode);
        request.setRemark(remark);
        // Unlike the plain sign, the method code comes from the params.
        request.setSignMethod(String.valueOf(rejectReceiveParams.signMethodNum));
        request.setScheduleCenterCode(scheduleCenterCode);

        request.setPicUrl(genImageUrls());
        request.setTransOrderCode(transOrderCode);
        request.setAllSignType("3");
        request.setEsignCause(esignCause);

        request.setSignBySku(isSignBySku);

        request.setRefuseCause(rejectReceiveParams.refuseCause);
        // For qzcSign orders the rejected packages go as a SKU list. Otherwise they go as the
        // waybill list, together with the separate rejected waybill list.
        if (rejectReceiveParams.qzcOrder) {
            request.setRejectSkuList(rejectReceiveParams.rejectPkgs);
        } else {
            request.setWaybillList(rejectReceiveParams.rejectPkgs);
            request.setRejectWaybillList(rejectReceiveParams.rejectWaybillList);
        }

        request.setInElectricFence(rejectReceiveParams.inElectricFence);    //拒签是否围栏内

        onProgress("开始拒签收请求");

        AMapLocation location=LocationManager.getInstance().getLastLocation();
        if(location!=null){
            String lonLatStr=location.getLongitude()+","+location.getLatitude();
            request.setLonLat(lonLatStr);
        }

        MtopResponse response = AppMtopManager.syncRequest(request);

        DoSignResponse result = AppMtopManager.ConvertResponseToResult(response, DoSignResponse.class);

        isSignRequestFinish = result != null && result.getData() != null && result.getData().getResult();

        onProgress("拒签收请求" + (isSignRequestFinish ? "成功" : "失败"));

        this.error = response.getRetMsg();

        if(isSignRequestFinish){

            // After a successful reject, the location upload is started from the params.
            SignOperationUtil.UploadLocAsync(rejectReceiveParams);

        }

        return isSignRequestFinish;
    }

    /**
     * Joins successful object names with commas and skips empty ones; e.g. "a.jpg", "" and "b.jpg"
     * give "a.jpg,b.jpg". Returns "" when there are no results.
     */
    private String genImageUrls() {

        if (uploadResults == null || uploadResults.size() < 1) {

            return "";
        }

        StringBuilder mSB = new StringBuilder();

        for (UploadResult result :
                uploadResults) {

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

    public String getScheduleCenterCode() {
        return scheduleCenterCode;
    }

    public void setScheduleCenterCode(String scheduleCenterCode) {
        this.scheduleCenterCode = scheduleCenterCode;
    }

    public String getOrderCode() {
        return orderCode;
    }

    /**
     * Changes only orderCode; taskId keeps its old value, so task identity in isSameTask is
     * unaffected.
     */
    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }
}
