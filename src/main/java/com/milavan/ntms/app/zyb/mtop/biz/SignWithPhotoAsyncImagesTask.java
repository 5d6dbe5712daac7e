/*
 * Photo sign task that signs without waiting for its photos: it hands the images to a separate
 * SignWithPhotoUploadImageTask on TaskBackgroundManager and goes straight on to the sign request.
 */
package com.milavan.ntms.app.zyb.mtop.biz;

import com.milavan.middleware.common.entity.user.UserManager;
import com.milavan.middleware.common.task.TaskBackgroundManager;
import com.milavan.ntms.app.zyb.fragment.sign.RejectReceiveParams;

import java.util.List;

/**
 * 拍照签收的异步上传图片的task
 */
public class SignWithPhotoAsyncImagesTask extends SignWithPhotoTask {

    /**
     * 拍照签收 异步上传图片
     * @param isSignBySku 是否qzcSign
     */
    public SignWithPhotoAsyncImagesTask(String toCode, String scheduleCenterCode, String esignCause, String remark, String taskId, List<String> images, String transOrderCode, String loadOrderCode,boolean isSignBySku) {
        // Same inputs as the parent, which builds the upload entries from images.
        super(toCode, scheduleCenterCode, esignCause, remark, taskId, images, transOrderCode, loadOrderCode,isSignBySku);
    }

    public SignWithPhotoAsyncImagesTask(String toCode, String scheduleCenterCode, String esignCause, String remark, String taskId, List<String> images, String transOrderCode, String loadOrderCode,boolean isSignBySku,boolean signInElectricFence) {
        super(toCode, scheduleCenterCode, esignCause, remark, taskId, images, transOrderCode, loadOrderCode,isSignBySku,signInElectricFence);
    }

    public SignWithPhotoAsyncImagesTask(RejectReceiveParams rejectReceiveParams, List<String> images, String esignCause, String remark) {
        super(rejectReceiveParams, images, esignCause, remark);
    }

    /**
     * 异步上传图片，所以本task一直返回true
     */
    @Override
    protected boolean doUploadFile(){
        // The session is read from UserManager at call time, not stored on this task. Nothing is
        // added to uploadResults here, so the picture URLs sent with the sign request come only
        // from results already present.
        SignWithPhotoUploadImageTask signWithPhotoUploadImageTask=new SignWithPhotoUploadImageTask(UserManager.getSession(),orderCode,images,transOrderCode);
        TaskBackgroundManager.instance().executeTask(signWithPhotoUploadImageTask);
        return true;
    }


}
