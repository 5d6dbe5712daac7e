/*
 * Runs the trunk pick without uploading its photos first. doUploadFile hands the photos and order
 * codes to a TrunkPickUploadImageTask on the background task manager and returns at once, so the
 * inherited run goes straight on to the pick request.
 */
package com.milavan.ntms.app.zyb.mtop.biz.trunk;

import com.milavan.middleware.common.entity.user.UserManager;
import com.milavan.middleware.common.task.TaskBackgroundManager;

import java.util.List;

public class TrunkPickAsyncImagesTask extends TrunkPickTask {

    public TrunkPickAsyncImagesTask(String taskId, String scheduleCenterId, String loadOrderCode, String businessOrderCode,
                                    String transOrderCode, double weight, double volume, int packageNum, String remark, List<String> images) {
        super(taskId, scheduleCenterId, loadOrderCode, businessOrderCode, transOrderCode,
                weight, volume, packageNum, remark, images);
    }

    public TrunkPickAsyncImagesTask(String orderCode, String scheduleCenterId, String loadOrderCode,
                                    String stopPointCode, String remark, List<String> images) {
        super(orderCode, scheduleCenterId, loadOrderCode, stopPointCode, remark, images);
    }

    @Override
    protected boolean doUploadFile() {
        // The user session is read at this moment and stored in the background task. The batch
        // flag and codes are the ones the chosen constructor set.
        TrunkPickUploadImageTask trunkPickUploadImageTask = new TrunkPickUploadImageTask(UserManager.getSession(),
                isBatchLoad,
                orderCode, images, transOrderCode, scheduleCenterId, businessOrderCode, stopPointCode, loadOrderCode);
        TaskBackgroundManager.instance().executeTask(trunkPickUploadImageTask);
        // Returning true lets the pick request start before any photo is uploaded. Upload failures
        // then surface only in the background task.
        return true;
    }
}
