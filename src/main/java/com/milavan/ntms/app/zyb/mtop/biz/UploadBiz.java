/*
 * Builds an UnnormalReportRequest from a JSON object and hands an UnnormalReportTask for it, with
 * the given images, to TaskManager.
 */
package com.milavan.ntms.app.zyb.mtop.biz;

import com.alibaba.fastjson.JSONObject;
import com.milavan.middleware.common.task.ITask;
import com.milavan.middleware.common.task.OnTaskProgressListener;
import com.milavan.middleware.common.task.TaskManager;
import com.milavan.middleware.common.utils.StringUtils;
import com.milavan.ntms.app.zyb.mtop.request.UnnormalReportRequest;

import java.util.List;

public class UploadBiz {

    /**
     * Returns false when the JSON is null or lacks a non-blank scheduleCode. Otherwise the
     * schedule code becomes the task id, and true is returned once the task is handed over, before
     * any upload finishes. The listener's callbacks do nothing, so the outcome is not passed back
     * to the caller.
     */
    public static boolean uploadUnnormalReportImages(JSONObject jobj,List<String> images){
        UnnormalReportRequest request = parseRequest(jobj);
        if (request == null || StringUtils.isBlank(request.getScheduleCode())){
            return false;
        }
        ITask task = new UnnormalReportTask(request.getScheduleCode(),request,images);
        TaskManager.instance().executeTask(task, new OnTaskProgressListener() {
            @Override
            public void onTaskProgress(ITask task, int progress, String message) {

            }

            @Override
            public void onTaskWait(ITask task) {

            }

            @Override
            public void onTaskStart(ITask task) {

            }

            @Override
            public void onTaskStop(ITask task, boolean isSuccess, String info) {

            }
        });
        return true;
    }

    private static UnnormalReportRequest parseRequest(JSONObject jobj){
        if (jobj == null){
            return null;
        }
        UnnormalReportRequest request = new UnnormalReportRequest();
        request.setSession(jobj.getString("session"));
        request.setPermissionCode(jobj.getString("permissionCode"));
        request.setDriverId(jobj.getString("driverId"));
        request.setLicense(jobj.getString("license"));
        request.setScheduleCode(jobj.getString("scheduleCode"));
        request.setLng(jobj.getDouble("lng"));
        request.setLat(jobj.getDouble("lat"));
        request.setLocationDetail(jobj.getString("locationDetail"));
        request.setExceptionCauseCode(jobj.getString("exceptionCauseCode"));
        request.setExceptionCauseText(jobj.getString("exceptionCauseText"));
        // Starts empty; the task fills it from the upload results before the request is sent.
        request.setImageUrl("");
        request.setRemark(jobj.getString("remark"));
        return request;
    }


}
