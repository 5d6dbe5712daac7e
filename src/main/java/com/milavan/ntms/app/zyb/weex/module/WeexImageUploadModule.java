/*
 * Gives Weex JavaScript, as the "image-upload" module, ways to pick a gallery picture, take a
 * camera picture, queue and watch report upload tasks, push a session into them and download an
 * image. pickPicture and takePicture start an external activity, store the JS callback under a
 * fixed key with the caller's JSON string as extra data, and register this module with
 * WeexActivityResultManager for that request code. handleResult then routes the returned intent to
 * pickPictureResult or takePictureResult, which build a bitmap asynchronously and answer JS
 * through OnCreateBitmapListener. The task methods all search the shared TaskManager list for
 * UnnormalReportTask entries. mTakePicturePath is written by takePicture and read back when the
 * camera result arrives, so a second takePicture call before that result replaces it.
 */
package com.milavan.ntms.app.zyb.weex.module;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.milavan.middleware.common.task.ITask;
import com.milavan.middleware.common.task.OnTaskProgressListener;
import com.milavan.middleware.common.task.TaskManager;
import com.milavan.middleware.common.upload.PickPictureHelper;
import com.milavan.middleware.common.utils.LogUtil;
import com.milavan.middleware.common.utils.StringUtils;
import com.milavan.ntms.app.zyb.R;
import com.milavan.ntms.app.zyb.mtop.biz.UnnormalReportTask;
import com.milavan.ntms.app.zyb.mtop.biz.UploadBiz;
import com.milavan.ntms.app.zyb.mtop.request.UnnormalReportRequest;
import com.milavan.ntms.app.zyb.weex.WeexBaseModule;
import com.milavan.ntms.app.zyb.weex.activity.result.IActivityResultHandle;
import com.milavan.ntms.app.zyb.weex.activity.result.WeexActivityResultManager;
import com.milavan.wireless.sdk.uikit.CNToast;
import com.milavan.wireless.sdk.upload.dss.download.DssDownloader;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModuleAnno;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;

public class WeexImageUploadModule extends WeexBaseModule implements IActivityResultHandle {

    /**
     * Keys passed to addCallback and getCallback so the result handlers can find the JS callback
     * stored when the picker or camera was launched.
     */
    private static final String CALLBACK_KEY_PICK_PICTURE = "callback_key_pick_picture";
    private static final String CALLBACK_KEY_TAKE_PICTURE = "callback_key_take_picture";
    /**
     * The request codes must be the same ones registered with WeexActivityResultManager and tested
     * in handleResult, or results are not routed here.
     */
    private static final int PICK_IMAGE_REQUEST = 1000;
    private static final int TAKE_IMAGE_REQUEST = 1001;
    /**
     * Added to every path sent to JS, and stripped again in isPictureRepeat before comparing
     * against local file paths.
     */
    private static final String FILE_URL_PREFIX = "file://";
    /**
     * Field names read from the resId JSON string that pickPicture and takePicture store with
     * their callback.
     */
    private static final String KEY_TASK_ID = "taskId";
    private static final String KEY_SELECTED_IMAGES = "selectedImgs";

    /**
     * Static, so the latest session passed to setSession is shared by every instance of this
     * module.
     */
    private static String mCurrentSession = "";

    /**
     * Target file path returned by PickPictureHelper.takePicture; takePictureResult falls back to
     * it whenever the result intent carries no usable image.
     */
    private String mTakePicturePath;
    private int mType = -1;

    public static void registerModule() {
        WeexBaseModule.registerModule("image-upload", WeexImageUploadModule.class);
    }

    /**
     * Launching the picker needs an Activity context; otherwise JS gets a MSG_FAILED
     * ChooseImageResult at once. resId is later parsed as a JSON object with taskId and
     * selectedImgs, so it must be a JSON object string.
     */
    @WXModuleAnno
    public void pickPicture(String resId, JSCallback callback) {
        if (mWXSDKInstance.getContext() instanceof Activity) {
            PickPictureHelper.pickPicture((Activity) mWXSDKInstance.getContext(), PICK_IMAGE_REQUEST);
            addCallback(CALLBACK_KEY_PICK_PICTURE, callback, resId);
            WeexActivityResultManager.instance().registerResultHandle(PICK_IMAGE_REQUEST, this);
        } else {
            excuteFailCallBack(callback);
        }
    }

    /**
     * The callback and result handler are registered before the returned path is checked; a blank
     * path means the target file could not be created, so both are rolled back, a toast is shown
     * and JS gets a failure result.
     */
    @WXModuleAnno
    public void takePicture(String resId, JSCallback callback) {
        if (mWXSDKInstance.getContext() instanceof Activity) {
            mTakePicturePath = PickPictureHelper.takePicture((Activity) mWXSDKInstance.getContext(), TAKE_IMAGE_REQUEST);
            addCallback(CALLBACK_KEY_TAKE_PICTURE, callback, resId);
            WeexActivityResultManager.instance().registerResultHandle(TAKE_IMAGE_REQUEST, this);
            if (StringUtils.isBlank(mTakePicturePath)) {
                removeCallback(CALLBACK_KEY_TAKE_PICTURE);
                WeexActivityResultManager.instance().unregisterResultHandle(TAKE_IMAGE_REQUEST);
                showInfoToast(R.string.picture_create_file_error);
                excuteFailCallBack(callback);
            }
        } else {
            excuteFailCallBack(callback);
        }
    }

    @WXModuleAnno
    public void continueUpload() {

    }

    @WXModuleAnno
    public void uploadImages(String parameters, JSCallback callback) {
        if (StringUtils.isBlank(parameters)) {
            if (callback != null) {
                JSONObject resultData = new JSONObject();
                resultData.put("result", "MSG_FAILED");
                resultData.put("msg", "参数为空!");
                invokeCallBack(callback, resultData);
            }
            return;
        }
        JSONObject data = JSONObject.parseObject(parameters);
        JSONArray jsonArray = data.getJSONArray("images");
        List<String> imgList = new ArrayList<>();
        for (int i = 0; i < jsonArray.size(); i++) {
            JSONObject img = jsonArray.getJSONObject(i);
            String imagePath = img.getString("uploadFilePath");
            if (!StringUtils.isBlank(imagePath)) {
                imgList.add(imagePath);
            }
        }
        boolean result = UploadBiz.uploadUnnormalReportImages(data, imgList);
        if (result) {
            JSONObject resultData = new JSONObject();
            resultData.put("result", "WX_SUCCESS");
            invokeCallBack(callback, resultData);
        } else if (callback != null) {
            JSONObject resultData = new JSONObject();
            resultData.put("result", "MSG_FAILED");
            resultData.put("msg", "构建上传任务失败!");
            invokeCallBack(callback, resultData);
        }
    }

    /**
     * A blank session is ignored and leaves the previous value. Otherwise every UnnormalReportTask
     * gets the new session, and the task list is persisted only when at least one task was
     * updated.
     */
    @WXModuleAnno
    public void setSession(String session, JSCallback callback) {
        if (StringUtils.isBlank(session)) {
            return;
        }
        mCurrentSession = session;
        List<ITask> tasks = TaskManager.instance().allTasks();
        boolean changed = false;
        for (ITask task : tasks) {
            if (task instanceof UnnormalReportTask) {
                UnnormalReportTask reportTask = (UnnormalReportTask) task;
                reportTask.updateSession(session);
                changed = true;
            }
        }
        if (changed) {
            TaskManager.instance().saveTasks();
        }
    }

    /**
     * Returns every UnnormalReportTask whose progress is not exactly 100, so finished uploads are
     * left out.
     */
    @WXModuleAnno
    public void getUploadTaskList(String params, final JSCallback callback) {
        List<ITask> tasks = TaskManager.instance().allTasks();
        List<UnnormalReportTask> list = new ArrayList<>();
        for (ITask task : tasks) {
            if (task instanceof UnnormalReportTask) {
                UnnormalReportTask unnormalReportTask = (UnnormalReportTask) task;
                LogUtil.d("seeimg up progress:" + unnormalReportTask.getProgress());
                if (100 != unnormalReportTask.getProgress()) {
                    list.add(unnormalReportTask);
                }
            }
        }
        // newest tasks first
        Collections.sort(list, new Comparator<UnnormalReportTask>() {
            @Override
            public int compare(final UnnormalReportTask lhs, final UnnormalReportTask rhs) {
                // The sign of the long difference is compared rather than casting it to int, which
                // could overflow. Example: creation times 2000 and 1000 give diff 1000 > 0, so -1
                // puts the 2000 task first.
                long diff = lhs.getGmtCreate() - rhs.getGmtCreate();
                if (diff > 0)
                    return -1;
                else if (diff < 0)
                    return 1;
                else
                    return 0;
            }
        });
        invokeCallBack(callback, list);
    }

    /**
     * json must carry "taskId"; the first UnnormalReportTask with that id is used. When none
     * matches, the reply includes refresh true so the page can reload its task list.
     */
    @WXModuleAnno
    public void runUploadTask(String json, final JSCallback callback) {
        if (StringUtils.isBlank(json)) {
            JSONObject resultData = new JSONObject();
            resultData.put("result", "MSG_FAILED");
            resultData.put("msg", "参数错误");
            invokeCallBack(callback, resultData);
            return;
        }
        JSONObject data = JSON.parseObject(json);
        final String taskId = data.getString("taskId");
        String index = data.getString("index");
        List<ITask> tasks = TaskManager.instance().allTasks();
        ITask temp = null;
        for (ITask task : tasks) {
            if (task instanceof UnnormalReportTask) {
                if (task.getTaskId().equals(taskId)) {
                    temp = task;
                    break;
                }
            }
        }
        JSONObject resultData = new JSONObject();
        if (temp == null) {
            resultData.put("result", "MSG_FAILED");
            resultData.put("msg", "未找到该任务");
            resultData.put("refresh", true);
            invokeCallBack(callback, resultData);
        } else {
            // Every task event reuses the same callback with invokeAndKeepAlive so it can fire
            // many times; only the stop event adds refresh true.
            OnTaskProgressListener listener = new OnTaskProgressListener() {
                @Override
                public void onTaskWait(ITask task) {
                    JSONObject result = new JSONObject();
                    result.put("result", "WX_SUCCESS");
                    result.put("status", task.getTaskStatus());
                    result.put("msg", "任务正在等待");
                    result.put("taskId", taskId);
                    invokeAndKeepAlive(callback, result);
                }

                @Override
                public void onTaskStart(ITask task) {
                    JSONObject result = new JSONObject();
                    result.put("result", "WX_SUCCESS");
                    result.put("status", task.getTaskStatus());
                    result.put("msg", "任务正在运行");
                    result.put("taskId", taskId);
                    invokeAndKeepAlive(callback, result);
                }

                @Override
                public void onTaskStop(ITask task, boolean isSuccess, String errorMsg) {
                    JSONObject result = new JSONObject();
                    result.put("result", "WX_SUCCESS");
                    result.put("status", task.getTaskStatus());
                    result.put("msg", "任务结束运行");
                    result.put("taskId", taskId);
                    result.put("refresh", true);
                    invokeAndKeepAlive(callback, result);
                }

                @Override
                public void onTaskProgress(ITask task, int progress, String msg) {
                    JSONObject result = new JSONObject();
                    result.put("result", "WX_SUCCESS");
                    result.put("status", task.getTaskStatus());
                    result.put("msg", msg);
                    result.put("taskId", taskId);
                    invokeAndKeepAlive(callback, result);
                }
            };

            resultData.put("result", "WX_SUCCESS");
            resultData.put("taskId", taskId);
            // A WAIT or RUNNING task is already queued, so only the listener, wrapped by
            // TaskManager.createTaskProgressListener, is attached; a STOP task is executed again
            // with the listener. Any other status attaches nothing and the reply has no msg.
            switch (temp.getTaskStatus()) {
                case WAIT:
                    temp.setOnTaskProgressListener(TaskManager.instance().createTaskProgressListener(listener));
                    resultData.put("msg", "任务正在等待运行");
                    break;
                case RUNNING:
                    temp.setOnTaskProgressListener(TaskManager.instance().createTaskProgressListener(listener));
                    resultData.put("msg", "任务正在运行");
                    break;
                case STOP:
                    TaskManager.instance().executeTask(temp, listener);
                    resultData.put("msg", "任务正在运行");
                    break;
                default:
                    break;
            }
            // The first reply is also sent keep-alive so that later listener events can still use
            // this callback.
            invokeAndKeepAlive(callback, resultData);
        }
    }

    /**
     * Reads json.mtopParam.param and returns null when either level is missing; imageUrl is set to
     * an empty string instead of being read from the input.
     */
    private UnnormalReportRequest parseRequest(JSONObject json) {
        JSONObject mtopParam = json.getJSONObject("mtopParam");
        if (mtopParam == null)
            return null;

        JSONObject param = mtopParam.getJSONObject("param");
        if (param == null)
            return null;

        UnnormalReportRequest request = new UnnormalReportRequest();
        request.setSession(param.getString("session"));
        request.setPermissionCode(param.getString("permissionCode"));
        request.setDriverId(param.getString("driverId"));
        request.setLicense(param.getString("license"));
        request.setScheduleCode(param.getString("scheduleCode"));
        request.setLng(param.getDouble("lng"));
        request.setLat(param.getDouble("lat"));
        request.setLocationDetail(param.getString("locationDetail"));
        request.setExceptionCauseCode(param.getString("exceptionCauseCode"));
        request.setExceptionCauseText(param.getString("exceptionCauseText"));
        request.setImageUrl("");
        request.setRemark(param.getString("remark"));
        return request;
    }

    /**
     * json must carry "images" as one URL string. Each BitmapWrapper emitted by DssDownloader is
     * sent keep-alive with its filePath and objectName, and onCompleted or onError sends the final
     * reply.
     */
    @WXModuleAnno
    public void downloadImages(String json, final JSCallback callback) {
        if (StringUtils.isBlank(json)) {
            JSONObject resultData = new JSONObject();
            resultData.put("result", "MSG_FAILED");
            resultData.put("msg", "参数错误");
            invokeCallBack(callback, resultData);
            return;
        }
        JSONObject data = JSON.parseObject(json);
        String url = data.getString("images");
        if (url == null || TextUtils.isEmpty(url)) {
            JSONObject resultData = new JSONObject();
            resultData.put("result", "MSG_FAILED");
            resultData.put("msg", "图片地址无效");
            invokeCallBack(callback, resultData);
            return;
        }
        Observable<DssDownloader.BitmapWrapper> observable = DssDownloader.downloadPicture(url);
        observable.subscribe(new Subscriber<DssDownloader.BitmapWrapper>() {
            @Override
            public void onCompleted() {
                JSONObject result = new JSONObject();
                result.put("result", "WX_SUCCESS");
                result.put("msg", "图片下载完成");
                invokeCallBack(callback, result);
            }

            @Override
            public void onError(Throwable e) {
                JSONObject result = new JSONObject();
                result.put("result", "MSG_FAILED");
                result.put("msg", "图片下载失败");
                invokeCallBack(callback, result);
            }

            @Override
            public void onNext(DssDownloader.BitmapWrapper bitmapWrapper) {
                JSONObject result = new JSONObject();
                result.put("result", "WX_SUCCESS");
                result.put("filePath", bitmapWrapper.filePath);
                result.put("objectName", bitmapWrapper.objectName);
                invokeAndKeepAlive(callback, result);
            }
        });
    }

    private void excuteCallBack(JSCallback callback, ChooseImageResult result) {
        invokeCallBack(callback, result);
    }

    /**
     * Sends a ChooseImageResult with status MSG_FAILED and empty data and msg.
     */
    private void excuteFailCallBack(JSCallback callback) {
        invokeCallBack(callback, new ChooseImageResult("MSG_FAILED", "", ""));
    }

    /**
     * Resolves the string resource through the Weex instance's context.
     */
    private String getString(int id) {
        return mWXSDKInstance.getContext().getString(id);
    }

    /**
     * Shows the message with a fixed info icon.
     */
    protected void showInfoToast(CharSequence msg) {
        CNToast.showObvious(mWXSDKInstance.getContext(), R.drawable.icon_send_infomation, msg);
    }

    protected void showInfoToast(int msgId) {
        showInfoToast(getString(msgId));
    }

    /**
     * A pick result needs RESULT_OK plus an intent holding a data Uri; a capture result needs only
     * RESULT_OK, because takePictureResult handles a null intent itself. Canceled results and
     * other codes return false and send nothing to JS.
     */
    @Override
    public boolean handleResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (requestCode == PICK_IMAGE_REQUEST && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            return pickPictureResult(activity, requestCode, resultCode, data);
        } else if (requestCode == TAKE_IMAGE_REQUEST && resultCode == Activity.RESULT_OK) { // 1001
            return takePictureResult(activity, requestCode, resultCode, data);
        }
        return false;
    }

    /**
     * Returns false only when no pick callback is pending; otherwise returns true even when the
     * picture is rejected, in which case only a toast is shown and JS gets no reply.
     */
    private boolean pickPictureResult(Activity activity, int requestCode, int resultCode, Intent data) {
        CallbackItem item = getCallback(CALLBACK_KEY_PICK_PICTURE);
        if (item == null) {
            return false;
        }
        final JSCallback callback = item.callback;
        // item.additional is the resId string given to pickPicture, parsed here for taskId and the
        // already selected images.
        JSONObject param = JSONObject.parseObject((String) item.additional);
        String taskId = param.getString(KEY_TASK_ID);
        JSONArray selectedImages = param.getJSONArray(KEY_SELECTED_IMAGES);
        final String path = PickPictureHelper.getRealFilePath(activity, data.getData());
        if (StringUtils.isBlank(path)) {
            showInfoToast(R.string.picture_load_picture_error);
        } else {
            // The picture must pass the helper's validity check and must not match the
            // originFilePath of an already selected image before a bitmap is built.
            if (PickPictureHelper.isPictureValid(path)) {
                if (!isPictureRepeat(path, selectedImages)) {
                    PickPictureHelper.createBitmapAsyn(activity,
                            taskId,
                            path,
                            new OnCreateBitmapListener(callback));
                } else {
                    showInfoToast(R.string.picture_path_repead);
                }
            } else {
                showInfoToast(R.string.picture_path_invalid);
            }
        }
        return true;
    }

    /**
     * Image sources are tried in order: a null intent uses mTakePicturePath (a toast if it is
     * blank); an intent with a Uri uses that Uri's real path; an intent with no extras, or extras
     * without a "data" bitmap, uses mTakePicturePath; a "data" bitmap is compressed to a new file.
     * Returns false only when no capture callback is pending.
     */
    private boolean takePictureResult(final Activity activity, int requestCode, int resultCode, Intent data) {
        LogUtil.d("takepicture: takePictureResult start");
        CallbackItem item = getCallback(CALLBACK_KEY_TAKE_PICTURE);
        if (item == null) {
            LogUtil.d("takepicture: callback item null;");
            return false;
        }
        final JSCallback callback = item.callback;
        JSONObject param = JSONObject.parseObject((String) item.additional);
        String taskId = param.getString(KEY_TASK_ID);
        JSONArray selectedImages = param.getJSONArray(KEY_SELECTED_IMAGES);
        OnCreateBitmapListener listener = new OnCreateBitmapListener(callback);

        if (data == null) {
            LogUtil.d("takepicture: 1");
            if (StringUtils.isBlank(mTakePicturePath)) {
                showInfoToast(R.string.picture_load_picture_error);
                LogUtil.d("takepicture:2");
                return true;
            }
            PickPictureHelper.createBitmapAsyn(activity,
                    taskId,
                    mTakePicturePath,
                    listener);
        } else {
            LogUtil.d("takepicture:3");
            Uri uri = data.getData();
            if (uri == null) {
                LogUtil.d("takepicture:4");
                Bundle bundle = data.getExtras();
                if (bundle == null) {
                    LogUtil.d("takepicture:5");
                    PickPictureHelper.createBitmapAsyn(activity,
                            taskId,
                            mTakePicturePath,
                            listener);
                } else {
                    LogUtil.d("takepicture:6");
                    Bitmap bitmap = (Bitmap) bundle.get("data");
                    if (bitmap == null) {
                        PickPictureHelper.createBitmapAsyn(activity,
                                taskId,
                                mTakePicturePath,
                                listener);
                    } else {
                        // The file name is the current time in milliseconds, e.g. 12345 gives
                        // "12345.png".
                        String filename = Long.toString(System.currentTimeMillis()) + ".png";
                        PickPictureHelper.compressBitmapAsyn(bitmap,
                                taskId,
                                filename,
                                listener);
                    }
                }
            } else {
                LogUtil.d("takepicture:7");
                PickPictureHelper.createBitmapAsyn(activity,
                        taskId,
                        PickPictureHelper.getRealFilePath(activity, uri),
                        listener);
            }
            LogUtil.d("takepicture:8");
        }
        return true;
    }

    /**
     * result holds the status (WX_SUCCESS or MSG_FAILED in this file), data the payload and msg
     * the text; the constructor takes them in the order code, data, message.
     */
    public static class ChooseImageResult {
        public String result, msg;
        public Object data;

        public ChooseImageResult(String code, Object obj, String message) {
            result = code;
            data = obj;
            msg = message;
        }
    }

    private class OnCreateBitmapListener implements PickPictureHelper.OnCreateBitmapListener {
        private JSCallback mCallback;

        public OnCreateBitmapListener(JSCallback callback) {
            mCallback = callback;
        }

        @Override
        public void onBeforeCreate() {

        }

        @Override
        public void onSuccess(Bitmap bitmap, String dstPath, String oriPath) {
            LogUtil.d("takepicture: caback onSuccess dest:" + dstPath + " ori:" + oriPath);
            Map<String, String> result = new HashMap<>();
            result.put("uploadFilePath", FILE_URL_PREFIX + dstPath);
            result.put("originFilePath", FILE_URL_PREFIX + oriPath);
            ChooseImageResult data = new ChooseImageResult("WX_SUCCESS", result, "");
            excuteCallBack(mCallback, data);
        }

        @Override
        public void onFail(Throwable e) {
            showInfoToast(R.string.picture_load_picture_error);
        }

        @Override
        public void onAfterCreate() {

        }
    }

    private boolean isPictureRepeat(final String path, final JSONArray array) {
        if (array == null || array.size() < 1 || StringUtils.isBlank(path)) {
            return false;
        }
        for (int i = 0; i < array.size(); ++ i) {
            JSONObject val = array.getJSONObject(i);
            String value = val.getString("originFilePath");
            if (StringUtils.isBlank(value)) {
                continue;
            }
            if (value.startsWith(FILE_URL_PREFIX)) {
                value = value.substring(FILE_URL_PREFIX.length());
            }
            if (value.equals(path)) {
                return true;
            }

        }
        return false;
    }
}
