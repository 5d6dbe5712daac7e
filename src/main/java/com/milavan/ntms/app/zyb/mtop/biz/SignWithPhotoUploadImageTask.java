/*
 * Uploads an order's photos in the background and then sends their stored object names to the
 * server, as a Parcelable task identified by the order code. run rebuilds the upload list from the
 * image paths and uploads each file synchronously with DssUploader. Only after that succeeds does
 * it send DoPostPictureRequest with the comma-joined names. The two success flags behind isFinish
 * are set by run and are not parcelled, so a task rebuilt from a Parcel starts with both false.
 */
package com.milavan.ntms.app.zyb.mtop.biz;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.milavan.middleware.common.PermissionManager;
import com.milavan.middleware.common.task.ITask;
import com.milavan.middleware.common.upload.PickPictureHelper;
import com.milavan.middleware.common.utils.StringUtils;
import com.milavan.middleware.mtop.AppMtopManager;
import com.milavan.ntms.app.zyb.mtop.request.DoPostPictureRequest;
import com.milavan.ntms.app.zyb.mtop.response.DoPostPictureResponse;
import com.milavan.wireless.sdk.upload.dss.CommonUploadFile;
import com.milavan.wireless.sdk.upload.dss.DssUploader;
import com.milavan.wireless.sdk.upload.dss.DssUtil;
import com.milavan.wireless.sdk.upload.dss.UploadResult;

import java.util.LinkedList;
import java.util.List;

import mtopsdk.mtop.domain.MtopResponse;

public class SignWithPhotoUploadImageTask extends BaseTask implements Parcelable{
    public final static int MAX_RETRY_COUNT = 5;


    /**
     * Rebuilds tasks through the protected Parcel constructor.
     */
    public static final Creator<SignWithPhotoUploadImageTask> CREATOR =
            new Creator<SignWithPhotoUploadImageTask>() {
                @Override
                public SignWithPhotoUploadImageTask createFromParcel(Parcel source) {
                    return new SignWithPhotoUploadImageTask(source);
                }

                @Override
                public SignWithPhotoUploadImageTask[] newArray(int size) {
                    return new SignWithPhotoUploadImageTask[size];
                }
            };

    @Override
    public int maxRetryCount(){
        return MAX_RETRY_COUNT;
    }

    private boolean isUploadImageSuccess = false;
    private boolean isUpdateImageSuccess = false;
    private String session;
    private String orderCode;
    private List<String> images;
    private String transOrderCode;

    private String error;

    @Override
    public boolean isFinish(){
        return isSuccessUploadImages()&&isSuccessUpdateImages();
    }

    /**
     * Matches on task id, and the id is the order code plus a fixed suffix, so two tasks for one
     * order are the same task; a null order code still gives the non-null id "null_backgroup".
     */
    @Override
    public boolean isSameTask(ITask task){
        if (task == null) return false;
        if (this == task) return true;
        if (!(task instanceof SignWithPhotoUploadImageTask)) return false;
        String biz1 = this.getTaskId();
        String biz2 = task.getTaskId();

        return  biz1 != null && biz2 != null && biz1.equals(biz2);
    }

    public boolean equals(Object object) {
        if (object instanceof ITask) {
            return isSameTask((ITask) object);
        }
        return false;
    }

    private boolean isSuccessUploadImages() {
        return isUploadImageSuccess;
    }

    private boolean isSuccessUpdateImages() {
        return isUpdateImageSuccess;
    }

    /**
     * Reads session, order code, images and trans order code in the same order writeToParcel
     * writes them, and rebuilds the task id from the order code. Keep both methods in step.
     */
    protected SignWithPhotoUploadImageTask(Parcel in) {
        this.session = in.readString();
        this.orderCode = in.readString();
        this.images = in.createStringArrayList();
        this.transOrderCode = in.readString();
        this.taskId = orderCode+"_backgroup";
    }

    /**
     * The id is derived as the Parcel constructor derives it, so order code "A1" gives
     * "A1_backgroup"; the images list is stored, not copied.
     */
    public SignWithPhotoUploadImageTask(String session, String orderCode, List<String> images,String transOrderCode) {
        this.taskId = orderCode+"_backgroup";
        this.session = session;
        this.orderCode = orderCode;
        this.images = images;
        this.transOrderCode = transOrderCode;
    }

    /**
     * A task that is already cancelled stops here without a start callback. The sign request is
     * sent only after the uploads succeed, and local image files are deleted only when both steps
     * succeed, so a failed run leaves them in place.
     */
    @Override
    public void run() {
        if (isCancel()){
            onStop(false,"用户取消");
            return;
        }
        onStart();
        boolean result;
        initUploadImages();
        //上传图片
        result = doUploadFile();
        isUploadImageSuccess = result;
        if (result){
            result = doSignRequest();
        }
        // After a failed upload, result is still false here, so this also clears the update flag.
        isUpdateImageSuccess = result;
        if(result){
            //删除图片
            for (int i = 0 , size = images.size() ; i < size ; i++){
                PickPictureHelper.deleteUploadImageFile(images.get(i));
            }
        }
        onStop(result,error);
    }

    private void initUploadImages() {
        uploadFiles = new LinkedList<>();
        for (String image : images){
            if (!StringUtils.isBlank(image)){
                if (image.startsWith("file://")){
                    image = image.substring("file://".length());
                }
                uploadFiles.add(new CommonUploadFile(image,orderCode));
            }
        }
    }

    /**
     * Checks cancellation before each file and skips files for which isDone is true. A failed
     * upload ends the step with false unless DssUtil.isDisable reports the file; in that case the
     * failed result is still recorded and the loop continues. The progress message uses the
     * zero-based index.
     */
    private boolean doUploadFile(){
        onProgress("开始上传图片");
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


    /**
     * Joins the non-empty object names of successful results with commas and drops the last comma:
     * successful results named "a", "" and "b" give "a,b". With no usable result it returns the
     * empty string.
     */
    private String genImageUrls() {
        if (uploadResults == null ||  uploadResults.size() < 1 ){
            return "";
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
            return builder.substring(0,builder.length()-1);
        }else{
            return "";
        }
    }

    /**
     * Success needs an API-level success and a converted response whose data holds a true result.
     * The error text is the response's return message whether or not the update succeeded, and
     * null when no response came back.
     */
    protected boolean doSignRequest(){
        DoPostPictureRequest cifApiRequest = new DoPostPictureRequest(PermissionManager.getDefaultPermission());
        cifApiRequest.setOrderCode(orderCode);
        cifApiRequest.setPicUrl(genImageUrls());
        cifApiRequest.setTransOrderCode(transOrderCode);
        onProgress("开始更新图片地址请求");
        MtopResponse mtopResponse = AppMtopManager.syncRequest(cifApiRequest);
        if (mtopResponse != null && mtopResponse.isApiSuccess()) {
            DoPostPictureResponse signIntoNetResponse=AppMtopManager.ConvertResponseToResult(mtopResponse,DoPostPictureResponse.class);
            isUpdateImageSuccess=signIntoNetResponse != null && signIntoNetResponse.getData() != null
                    && signIntoNetResponse.getData().getResult();
        }else{
            isUpdateImageSuccess=false;
        }
        onProgress("更新图片地址请求"+(isUpdateImageSuccess?"成功":"失败"));
        error = mtopResponse != null ? mtopResponse.getRetMsg() : null;
        return isUpdateImageSuccess;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes only the four fields the Parcel constructor reads, in the same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.session);
        dest.writeString(this.orderCode);
        dest.writeStringList(this.images);
        dest.writeString(this.transOrderCode);
    }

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

    public void setImages(List<String> imagesPath) {
        this.images = imagesPath;
    }
}
