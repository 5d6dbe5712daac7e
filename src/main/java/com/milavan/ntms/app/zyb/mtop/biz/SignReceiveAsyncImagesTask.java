/*
 * A sign task that does not upload its images itself. doUploadFile hands the images to a
 * SignUploadBackgroundTask and reports success at once, so run moves straight on to the sign
 * request while the photos upload in the background.
 */
package com.milavan.ntms.app.zyb.mtop.biz;

import com.milavan.middleware.common.entity.user.UserManager;
import com.milavan.middleware.common.task.TaskBackgroundManager;

import java.util.List;

public class SignReceiveAsyncImagesTask extends SignReceiveTask {

    public SignReceiveAsyncImagesTask(String toCode,
                                      String scheduleCenterCode,
                                      String loadOrderCode,
                                      String orderCode,
                                      int signMethod,
                                      String waybillList, String refuseCause,
                                      String remark, List<String> images,
                                      String transOrderCode,
                                      String rejectWaybillList,
                                      boolean isSignBySku) {

        super(toCode, scheduleCenterCode, loadOrderCode, orderCode,
                signMethod, waybillList,refuseCause,remark, images, transOrderCode, rejectWaybillList, isSignBySku);
    }

    public SignReceiveAsyncImagesTask(String orderCode, String scheduleCenterId, String loadOrderCode, String stopPointCode,
                                      String remark, List<String> images) {
        super(orderCode,scheduleCenterId,loadOrderCode,stopPointCode,remark, images);
    }

    /**
     * uploadResults stays empty on this path, so genImageUrls yields an empty string for a single
     * sign request. The background task gets the session, the batch flag, and the order, waybill,
     * stop point and load order codes instead.
     */
    @Override
    protected boolean doUploadFile() {
        SignUploadBackgroundTask task = new SignUploadBackgroundTask(UserManager.getSession(),isBatchSign,orderCode,images,transOrderCode, stopPointCode,loadOrderCode);
        TaskBackgroundManager.instance().executeTask(task);
        return true;
    }
}
