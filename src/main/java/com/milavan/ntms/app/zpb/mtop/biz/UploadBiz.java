/*
 * Static entry points that build photo-upload tasks and hand them to TaskManager to run in the
 * background. Both methods return once the task is handed over. So true does not mean the upload
 * finished.
 */
package com.milavan.ntms.app.zpb.mtop.biz;

import android.text.TextUtils;

import com.milavan.middleware.common.task.ITask;
import com.milavan.middleware.common.task.OnTaskProgressListener;
import com.milavan.middleware.common.task.TaskManager;
import com.milavan.ntms.app.zpb.mtop.biz.abnormal.AbnormalSubmitRequest;
import com.milavan.ntms.app.zpb.mtop.biz.abnormal.AbnormalSubmitTask;

import java.util.List;

public class UploadBiz {
    /**
     * 上传揽件环节照片
     */
    public static boolean uploadReceiveImages(List<String> frontImageUrl, String waybillNo,
                                              long siteId, long postmanId, String digestCode, int operation) {
        // Both the waybill number, which becomes the task id, and the digest code are required.
        // Nothing is queued without them.
        if (TextUtils.isEmpty(waybillNo) || TextUtils.isEmpty(digestCode)) {
            return false;
        }

        ReceiveTask task = new ReceiveTask(frontImageUrl, waybillNo, siteId, postmanId, digestCode, operation);
        // Every callback of this listener is empty, so the caller hears nothing about this task's
        // progress or failure.
        TaskManager.instance().executeTask(task, new OnTaskProgressListener() {
            @Override
            public void onTaskWait(ITask task) {

            }

            @Override
            public void onTaskStart(ITask task) {

            }

            @Override
            public void onTaskProgress(ITask task, int progress, String msg) {

            }

            @Override
            public void onTaskStop(ITask task, boolean success, String msg) {

            }
        });
        return true;
    }

    /**
     * 上传异常报备
     */
    public static boolean uploadAbnormalSubmit(List<String> imagePaths, AbnormalSubmitRequest abnormalSubmitRequest, OnTaskProgressListener onTaskProgressListener) {
        // Unlike uploadReceiveImages, this method checks no input, and it passes the caller's
        // listener to TaskManager with the task.
        AbnormalSubmitTask task = new AbnormalSubmitTask(imagePaths, abnormalSubmitRequest);
        TaskManager.instance().executeTask(task, onTaskProgressListener);
        return true;
    }
}
