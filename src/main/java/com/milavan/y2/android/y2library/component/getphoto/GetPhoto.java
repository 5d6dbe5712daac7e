/*
 * Gets one photo path for a caller, either from the camera or from the gallery, and hands it to a
 * GetPhotoCallback. Each entry point stores weak references to the activity and the callback in
 * static fields, then asks for permissions through the activity. The flow moves on only when
 * onPermissionGranted starts the camera or picker intent, and when onActivityResult resolves the
 * path and calls back. The activity reference is dropped once the intent is launched or permission
 * is denied. The callback is dropped after the result or a denial. Only one request is tracked at
 * a time, because a new call replaces the stored references.
 */
package com.milavan.y2.android.y2library.component.getphoto;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.milavan.wireless.sdk.uikit.CNToast;
import com.milavan.y2.android.y2library.Constant;
import com.milavan.y2.android.y2library.base.BaseActivity;
import com.milavan.y2.android.y2library.utils.FileUtil;
import com.milavan.y2.android.y2library.utils.LogUtil;
import com.milavan.y2.android.y2library.widget.ActionSheet;

import java.lang.ref.WeakReference;
import java.util.Arrays;

public class GetPhoto {

    private static final String TAG = "GetPhoto";
    private static final String[] ACTION_SHEET_ITEMS = {"拍照", "从手机相册选择"};
    /**
     * Weak, so the static field does not keep a finished activity alive.
     */
    private static WeakReference<BaseActivity> mActivity;
    /**
     * Kept across the external camera or gallery activity. If nothing else holds the callback, it
     * may be collected, and notifyResult then drops the path without calling anyone.
     */
    private static WeakReference<GetPhotoCallback> mCallback;
    /**
     * Set from the first activity that calls in and never replaced. It is used for toasts, the
     * capture intent and resolving the gallery result, because it outlives the activities.
     */
    private static Application mApp;
    private static ActionSheet mActionSheet;
    /**
     * Chosen when the camera is launched and read back on the capture result, because that result
     * arrives with only the request code. Each capture overwrites it.
     */
    private static String mLastCaptureFilePath = null;

    private static ActionSheet.ActionSheetListener mOnItemClickListener = new ActionSheet.ActionSheetListener() {
        @Override
        public void onItemClick(ActionSheet dialog, int which) {
            // Positions follow ACTION_SHEET_ITEMS: 0 takes a photo and 1 opens the gallery, and
            // any other index does nothing here. The sheet is nulled after dismissing, so the next
            // showGetPhotoDialog does not dismiss it a second time.
            switch (which) {
                case 0:
                    mActionSheet.dismiss();
                    mActionSheet = null;
                    requestPermissionForCapture();
                    break;
                case 1:
                    mActionSheet.dismiss();
                    mActionSheet = null;
                    requestPermissionForSelect();
                    break;
            }
        }
    };

    public static void showGetPhotoDialog(BaseActivity activity, GetPhotoCallback callback) {
        LogUtil.v(TAG, "showGetPhotoDialog");
        if (null == mApp) {
            mApp = activity.getApplication();
        }
        mActivity = new WeakReference<>(activity);
        mCallback = new WeakReference<>(callback);
        if (null != mActionSheet) {
            // A sheet left over from an earlier call may belong to another activity.
            mActionSheet.dismiss();
        }
        ActionSheet.Builder builder = new ActionSheet.Builder(activity);
        mActionSheet = builder
                .setItems(Arrays.asList(ACTION_SHEET_ITEMS), mOnItemClickListener)
                .setCancelable(true)
                .setHasCancelItem(true)
                .build();
        mActionSheet.show();
    }

    /**
     * Same setup as the dialog path, but it skips the sheet and goes straight to the camera
     * permission request.
     */
    public static void capturePhoto(BaseActivity activity, GetPhotoCallback callback) {
        LogUtil.v(TAG, "capturePhoto");
        if (null == mApp) {
            mApp = activity.getApplication();
        }
        mActivity = new WeakReference<>(activity);
        mCallback = new WeakReference<>(callback);
        requestPermissionForCapture();
    }

    public static void selectPhoto(BaseActivity activity, GetPhotoCallback callback) {
        LogUtil.v(TAG, "selectPhoto");
        if (null == mApp) {
            mApp = activity.getApplication();
        }
        mActivity = new WeakReference<>(activity);
        mCallback = new WeakReference<>(callback);
        requestPermissionForSelect();
    }

    /**
     * If the activity has already been collected, no intent starts and only the activity reference
     * is cleared. The callback is kept in that case.
     */
    public static void onPermissionGranted(int requestCode, String[] permissions, int[] grantResults) {
        if (isForGetPhoto(requestCode)) {
            BaseActivity activity = null;
            if (null != mActivity) {
                activity = mActivity.get();
            }
            if (null != activity) {
                Intent intent;
                switch (requestCode) {
                    case Constant.Permission.REQUEST_CODE_PHOTO_CAPTURE:
                        // The path is built under the capture directory with an IMG_ prefix and a
                        // .jpg extension. It is stored before the camera starts so that
                        // onActivityResult can report it.
                        mLastCaptureFilePath = FileUtil.makeFileName(Constant.Capture.CAPTURE_BASE_DIR,
                                "IMG_", ".jpg");
                        intent = GetPhotoHelper.takePhoto(mApp, mLastCaptureFilePath);
                        activity.startActivityForResult(intent, requestCode);
                        break;
                    case Constant.Permission.REQUEST_CODE_PHOTO_SELECT:
                        intent = GetPhotoHelper.selectPhoto();
                        activity.startActivityForResult(intent, requestCode);
                        break;
                }
            }
            // The activity is no longer needed once the intent is out; the callback must survive
            // until onActivityResult.
            clearActivity();
        }
    }

    /**
     * No result will follow a denial, so both references are dropped after the toast that names
     * the failed permission.
     */
    public static void onPermissionDenied(int requestCode, String[] permissions, int[] grantResults) {
        if (isForGetPhoto(requestCode)) {
            switch (requestCode) {
                case Constant.Permission.REQUEST_CODE_PHOTO_CAPTURE:
                    CNToast.showShort(mApp, "申请拍照权限失败");
                    break;
                case Constant.Permission.REQUEST_CODE_PHOTO_SELECT:
                    CNToast.showShort(mApp, "申请读取相册权限失败");
                    break;
            }
            clearActivity();
            clearCallback();
        }
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (isForGetPhoto(requestCode)) {
            // Cancelled or failed results skip the callback but still clear it, so the caller
            // hears back only on success.
            if (Activity.RESULT_OK == resultCode) {
                switch (requestCode) {
                    case Constant.Permission.REQUEST_CODE_PHOTO_CAPTURE:
                        notifyResult(mLastCaptureFilePath);
                        break;
                    case Constant.Permission.REQUEST_CODE_PHOTO_SELECT:
                        notifyResult(GetPhotoHelper.getSelectPhotoPath(mApp, data));
                        break;
                }
            }
            clearCallback();
        }
    }

    private static void requestPermissionForCapture() {
        LogUtil.v(TAG, "requestPermissionForCapture");
        BaseActivity activity = null;
        if (null != mActivity) {
            activity = mActivity.get();
        }
        if (null != activity) {
            // The camera and both storage permissions are asked for under one request code, so a
            // single grant starts the camera.
            String[] permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE};
            activity.requestPermissions(Constant.Permission.REQUEST_CODE_PHOTO_CAPTURE, permissions);
        } else {
            LogUtil.w(TAG, "requestPermissionForCapture, invalid");
        }
    }

    private static void requestPermissionForSelect() {
        LogUtil.v(TAG, "requestPermissionForSelect");
        BaseActivity activity = null;
        if (null != mActivity) {
            activity = mActivity.get();
        }
        if (null != activity) {
            String[] permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
            activity.requestPermissions(Constant.Permission.REQUEST_CODE_PHOTO_SELECT, permissions);
        } else {
            LogUtil.w(TAG, "requestPermissionForSelect, invalid");
        }
    }

    /**
     * Does nothing when no callback was set or it has been collected.
     */
    private static void notifyResult(String photoPath) {
        LogUtil.v(TAG, "notifyResult, photoPath = " + photoPath);
        GetPhotoCallback callback = null;
        if (null != mCallback) {
            callback = mCallback.get();
        }
        if (null != callback) {
            callback.onGetPhoto(photoPath);
        }
    }

    private static void clearActivity() {
        LogUtil.v(TAG, "clearActivity");
        if (null != mActivity) {
            mActivity.clear();
            mActivity = null;
        }
    }

    private static void clearCallback() {
        LogUtil.v(TAG, "clearCallback");
        if (null != mCallback) {
            mCallback.clear();
            mCallback = null;
        }
    }

    /**
     * Lets the three public hooks ignore request codes that belong to other features of the host
     * activity.
     */
    private static boolean isForGetPhoto(int requestCode) {
        return (Constant.Permission.REQUEST_CODE_PHOTO_CAPTURE == requestCode ||
                Constant.Permission.REQUEST_CODE_PHOTO_SELECT == requestCode);
    }
}
