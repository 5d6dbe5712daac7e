/*
 * Uploads a delivery's sign photos and then submits the sign request, either for one order or as a
 * batch for a stop point. One constructor fills the single-sign fields and the other sets
 * isBatchSign; both turn the image URLs into CommonUploadFile entries. run checks for cancellation
 * and uploads the files in order with doUploadFile. Only if that succeeds does it call
 * doSignRequest or doBatchSignRequest, which send a synchronous MTOP request and record
 * isSignRequestFinish and the server message. run then reports through onStop. isFinish combines
 * the upload results with the two request flags.
 */
package com.milavan.ntms.app.zyb.mtop.biz;

import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.milavan.middleware.common.PermissionManager;
import com.milavan.middleware.common.XCommonManager;
import com.milavan.middleware.common.task.ITask;
import com.milavan.middleware.common.utils.StringUtils;
import com.milavan.middleware.mtop.AppMtopManager;
import com.milavan.ntms.app.zyb.mtop.request.DoSignRequest;
import com.milavan.ntms.app.zyb.mtop.request.DoSignRequest2;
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

public abstract class SignReceiveTask extends BaseTask {
    protected String toCode;/*客户代码*/
    protected String scheduleCenterCode;/*调度中心*/
    protected String scheduleCenterId;/*调度中心*/
    protected String loadOrderCode;/*任务单id*/
    protected String stopPointCode;/*任务站点号*/
    protected String orderCode;// 底单号、运单号
    protected String signMethod;// 签收方式
    protected String waybillList;// 签收时传给服务端的运单列表 为逗号分隔
    protected String rejectWaybillList;// 拒签的运单列表 为逗号分隔
    protected String rejectSkuList;// 拒签的包裹列表 为逗号分隔
    protected String refuseCause;// 拒签原因
    protected String remark;// 备注（用于所有签收方式）
    /**
     * The sign method as an int, kept alongside the string form to choose the location upload type
     * in doSignRequest.
     */
    protected int signNumberMethod;
    protected String lonLat;
    /**
     * The message passed to onStop: the upload failure text or the last response's retMsg, which
     * may be null even after success.
     */
    protected String error;
    protected java.util.List<String> images; /*图片url*/
    protected String transOrderCode; /*运单号*/

    protected boolean isSignRequestFinish; /*是否已经签收*/
    /**
     * Set only by run; once true, it stays true on later runs.
     */
    protected boolean isPostPictureRequestFinish;
    protected boolean isSignBySku; //是否按sku签收
    protected boolean isBatchSign; //是否是批量签收

    public SignReceiveTask() {
    }

    /**
     * 构造方法，签收入口
     *
     * @param toCode                  客户代码
     * @param orderCode               底单号、运单号
     * @param signMethod              签收方式
     * @param waybillList             已签收的运单列表
     * @param rejectWaybillList       拒签的运单列表
     * @param images                  图片
     * @param isSignBySku             是否扫描包裹签收
     */
    public SignReceiveTask(String toCode, String scheduleCenterCode, String loadOrderCode, String orderCode,
                           int signMethod, String waybillList, String refuseCause, String remark,
                           java.util.List<String> images, String transOrderCode,
                           String rejectWaybillList, boolean isSignBySku) {
        // taskId is the order code and is set before the image loop, so each CommonUploadFile is
        // tagged with it. isSameTask also compares by this id.
        this.taskId = orderCode;
        this.toCode = toCode;
        this.scheduleCenterCode = scheduleCenterCode;
        this.loadOrderCode = loadOrderCode;
        this.orderCode = orderCode;
        this.signNumberMethod = signMethod;
        this.signMethod = String.valueOf(signMethod);
        this.waybillList = waybillList;
        this.refuseCause = refuseCause;
        this.remark = remark;
        this.gmtCreate = System.currentTimeMillis();

        uploadFiles = new ArrayList<CommonUploadFile>();
        this.images = images;
        this.transOrderCode = transOrderCode;
        this.rejectWaybillList = rejectWaybillList;
        this.isSignBySku = isSignBySku;

        for (String url : images) {
            if (!StringUtils.isBlank(url)) {
                    if (url.startsWith(FILE_URL_PREFIX)) /*去掉本地文件协议前缀*/ {
                        url = url.substring(FILE_URL_PREFIX.length());
                    }
                    uploadFiles.add(new CommonUploadFile(url, taskId));
            }
        }
    }

    /**
     * 批量签收
     */
    public SignReceiveTask(String orderCode, String scheduleCenterId, String loadOrderCode, String stopPointCode,
                           String remark, java.util.List<String> images) {
        // Batch sign sets only the stop point, load order, schedule center id and remark. run
        // sends it to doBatchSignRequest, which reads none of the single-sign fields.
        isBatchSign = true;
        this.orderCode = orderCode;
        this.taskId = orderCode;
        this.loadOrderCode = loadOrderCode;
        this.scheduleCenterId = scheduleCenterId;
        this.stopPointCode = stopPointCode;
        uploadFiles = new ArrayList<CommonUploadFile>();
        this.remark = remark; /*批量签收可带备注*/
        uploadFiles = new ArrayList<CommonUploadFile>();
        this.images = images;

        for (String url : images) {
            if (!StringUtils.isBlank(url)) {
                    if (url.startsWith(FILE_URL_PREFIX)) {
                        url = url.substring(FILE_URL_PREFIX.length());
                    }
                    uploadFiles.add(new CommonUploadFile(url, taskId));
            }
        }
    }

    /**
     * Two tasks match when both are SignReceiveTask instances with equal non-null task ids, which
     * means the same order code. A null id never matches another task.
     */
    @Override
    public boolean isSameTask(ITask another) {
        if (null == another) {
            return false;
        }

        if (this == another) {
            return true;
        }

        if (another instanceof SignReceiveTask) {
            String id = this.getTaskId();
            String anotherId = another.getTaskId();
            return id != null && anotherId != null && id.equals(anotherId);
        }
        return false;
    }

    /**
     * True only when every file has an upload result and both the sign and picture flags are set.
     * With no files, the upload check alone is true.
     */
    @Override
    public boolean isFinish() {
        return isUploadSuccess() && isSignRequestFinish && isPostPictureRequestFinish;
    }

    @Override
    public void run() {
        // Cancellation is checked once here and again before each upload. A cancel made during the
        // sign request does not stop that request.
        if (isCancel()) {
            onStop(false, "用户取消");
            return;
        }

        boolean result = false;
        onStart();

        if (doUploadFile()) {
            if(isBatchSign){
               result = doBatchSignRequest();
            } else {
                result = doSignRequest();
            }
            // The photos go with the sign request or with their own background task, so a
            // successful sign also finishes their post.
            isPostPictureRequestFinish = isPostPictureRequestFinish || result;
        } else {
            error = "上传图片失败";
        }

        // After onStart, onStop always follows, with result false if the upload or the sign
        // request failed.
        onStop(result, error);
    }

    private boolean isUploadSuccess() {
        for (CommonUploadFile temp : uploadFiles) {
            boolean isDone = isDone(temp);
            if (!isDone) { /*判断所有图片是否上传成功*/
                return false;
            }
        }
        return true;
    }

    /**
     * Uploads each file synchronously in list order and skips files that isDone already reports. A
     * file counts as uploaded when it succeeds or DssUtil marks it disabled. Returns false on
     * cancel or on the first other failure, and keeps the earlier results, so a later run resumes
     * from there. An empty list returns true.
     */
    protected boolean doUploadFile() {
        int len = uploadFiles.size();
        CommonUploadFile uploadFile;
        boolean result = false;
        onProgress("开始上传图片");
        for (int i = 0; i < len; i++) {
            if (isCancel()) { /*一张张图片按数量顺序上传*/
                return result;
            }

            uploadFile = uploadFiles.get(i);
            // Each image adds 10 to progress. The message uses the zero-based index, so the first
            // image is reported as 0.
            progress += 10;
            onProgress("上传第" + i + "张图片");
            if (!isDone(uploadFile)) {
                UploadResult uploadResult = DssUploader.getInstance().syncUpload(uploadFile);
                if (uploadResult.isSuccess() || DssUtil.isDisable(uploadFile)) {
                    uploadResults.add(uploadResult);
                } else { /*只要有一张失败就算上传失败了*/
                    return result;
                }
            }
        }
        return true;
    }

    /**
     * 批量签收请求
     */
    private boolean doBatchSignRequest(){
        // Uses the default permission and sends no images or waybills. The location is added only
        // when LocationManager has a last fix, as "longitude,latitude".
        DoSignRequest2 signRequest = new DoSignRequest2(PermissionManager.getDefaultPermission());
        signRequest.setStopPointCode(this.stopPointCode);
        signRequest.setLoadOrderCode(this.loadOrderCode);
        signRequest.setRemark(this.remark);
        signRequest.setScheduleCenterId(this.scheduleCenterId);
        AMapLocation lastLocation = LocationManager.getInstance().getLastLocation();
        if (null != lastLocation) {/*获取定位*/
            signRequest.setLonLat(lastLocation.getLongitude() + ","
                    + lastLocation.getLatitude());
        }
        onProgress("开始签收请求");
        MtopResponse response = AppMtopManager.syncRequest(signRequest);
        DoSignResponse doSignResponse = AppMtopManager
                .ConvertResponseToResult(response, DoSignResponse.class);
        // Success needs a converted response whose data is present and whose result is true. A
        // failed conversion or missing data counts as failure.
        isSignRequestFinish = doSignResponse != null
                && doSignResponse.getData() != null
                && doSignResponse.getData().getResult();
        onProgress("签收请求" + (isSignRequestFinish ? "成功" : "失败"));
        error = response != null ? response.getRetMsg() : null;
        return isSignRequestFinish;
    }

    /**
     * 签收请求逻辑
     */
    private boolean doSignRequest() {
        // Builds the single sign request from the task fields. Only the sign response decides the
        // return value, and the location upload that follows is sent whether or not the sign
        // succeeded.
        DoSignRequest signRequest = new DoSignRequest(PermissionManager.getDefaultPermission());

        signRequest.setOrderCode(orderCode);
        signRequest.setToCode(toCode);
        signRequest.setRefuseCause(refuseCause);
        signRequest.setRemark(remark);
        signRequest.setSignMethod(signMethod);
        signRequest.setScheduleCenterCode(scheduleCenterCode);
        // In SKU mode the waybillList field holds the package list and is sent as the reject SKU
        // list. Neither the waybill list nor the reject waybill list is set.
        if(isSignBySku){
            signRequest.setRejectSkuList(waybillList);/*按包裹签收时传包裹列表*/
        } else {
            signRequest.setWaybillList(waybillList);
            signRequest.setRejectWaybillList(rejectWaybillList);
        }
        signRequest.setSignBySku(isSignBySku);
        signRequest.setPicUrl(genImageUrls());
        signRequest.setTransOrderCode(transOrderCode);

        AMapLocation lastLocation = LocationManager.getInstance().getLastLocation();
        if (null != lastLocation) {/*获取定位*/
            signRequest.setLonLat(lastLocation.getLongitude() + ","
                    + lastLocation.getLatitude());
        }

        onProgress("开始签收请求");
        MtopResponse response = AppMtopManager.syncRequest(signRequest);
        DoSignResponse doSignResponse = AppMtopManager
                .ConvertResponseToResult(response, DoSignResponse.class);
        isSignRequestFinish = doSignResponse != null
                && doSignResponse.getData() != null
                && doSignResponse.getData().getResult();
        onProgress("签收请求" + (isSignRequestFinish ? "成功" : "失败"));
        error = response != null ? response.getRetMsg() : null;

        /*上传定位，类型由签收方式决定*/
        String urlType = "9700";
        // Maps the sign method to the upload type: 600 gives "9700", 800 gives "9710", 700 gives
        // "9720", and any other method keeps "9700".
        if (signNumberMethod == 600) {
            urlType = "9700";
        } else if (signNumberMethod == 800) {
            urlType = "9710";
        } else if (signNumberMethod == 700) {
            urlType = "9720";
        }
        // This upload is asynchronous and not awaited, so its outcome does not affect the returned
        // sign result.
        UploadLoc.asyncUploadLocation(XCommonManager.getContext(), urlType,
                toCode, loadOrderCode, waybillList, orderCode, transOrderCode);

        return isSignRequestFinish;
    }

    /**
     * 图片下载地址转换
     */
    private String genImageUrls() {
        // Joins with commas the object names of successful uploads whose name is not empty: names
        // "a" and "b" give "a,b". Failed results and empty names are left out, and when none
        // remain it returns an empty string.
        if (uploadResults == null || uploadResults.size() < 1) {
            return "";
        }

        StringBuilder builder = new StringBuilder();
        for (UploadResult result : uploadResults) {
            if (result.isSuccess()) {
                String key = result.objectName;
                if (!TextUtils.isEmpty(key)) {
                    builder.append(key);
                    builder.append(",");
                }
            }
        }
        if (builder.length() > 0) {
            String url = builder.substring(0, builder.length() - 1);
            return url;
        }

        return "";
    }

    /**
     * Reports a retry limit of 1 for every sign task.
     */
    @Override
    public int maxRetryCount() {
        return 1;
    }

    public java.lang.String getScheduleCenterCode() {
        return scheduleCenterCode;
    }

    public void setScheduleCenterCode(java.lang.String scheduleCenterCode) {
        this.scheduleCenterCode = scheduleCenterCode;
    }

    public java.lang.String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(java.lang.String orderCode) {
        this.orderCode = orderCode;
    }

    public java.lang.String getSignMethod() {
        return signMethod;
    }

    /**
     * Changes only the string form. signNumberMethod, which picks the location upload type, keeps
     * the value set by the constructor.
     */
    public void setSignMethod(java.lang.String signMethod) {
        this.signMethod = signMethod;
    }

    public java.lang.String getWaybillList() {
        return waybillList;
    }

    public void setWaybillList(java.lang.String waybillList) {
        this.waybillList = waybillList;
    }

    public java.lang.String getRefuseCause() {
        return refuseCause;
    }

    public void setRefuseCause(java.lang.String refuseCause) {
        this.refuseCause = refuseCause;
    }

    public java.lang.String getRemark() {
        return remark;
    }

    public void setRemark(java.lang.String remark) {
        this.remark = remark;
    }


}
