/*
 * Lets Weex JavaScript check storage and camera permissions and get an image from the gallery or
 * camera as a Base64 string. pickPhotoImage and startCamera store the JS callback in a field and
 * launch PickPictureHelper from the WeexPageFragment, or else from the host Activity. The answer
 * arrives later in onActivityResult, matched by request code. The result handlers read the image
 * from a file path, a content Uri or an inline Bitmap, encode it, then invoke the stored callback
 * once and clear it. Only one pending pick and one pending capture are tracked, so a new call
 * replaces the earlier callback.
 */
package com.milavan.android.weex.module;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.aliweex.bundle.WeexPageFragment;
import com.milavan.android.weex.util.CallbackUtils;
import com.milavan.middleware.common.upload.PickPictureHelper;
import com.milavan.middleware.common.utils.StringUtils;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Map;

/**
 * 调用相机或者相册获取图片
 *
 */
public class TMSWeexPickImageModule extends TMSWeexBaseModule {
    /**
     * onActivityResult branches on these codes to choose the pick or the capture handler, so the
     * two values must differ.
     */
    private static final int PICK_IMAGE_REQUEST = 1000;
    private static final int TAKE_IMAGE_REQUEST = 1001;

    /**
     * Pending callbacks are set when a request starts and cleared after their single invocation.
     * While a field is null, a result for that request is dropped.
     */
    private JSCallback mPickPictureCallback;
    private JSCallback mTakePictureCallback;

    /**
     * Output file path returned by takePicture; takePictureResult falls back to it when the camera
     * result carries no usable Uri or Bitmap.
     */
    private String mTakePicturePath;

    public void setPickPictureCallback(JSCallback callback) {
        mPickPictureCallback = callback;
    }

    public void setTakePictureCallback(JSCallback callback) {
        mTakePictureCallback = callback;
    }

    @JSMethod
    public void photoLibraryAuthorizeStatus(final JSCallback jsCallback) {
        // Library access checks only WRITE_EXTERNAL_STORAGE, and the granted state becomes the
        // success flag of the result map.
        if (PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(mWXSDKInstance.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            invokeCallBack(jsCallback, CallbackUtils.buildResultMap(false, null));
        } else {
            invokeCallBack(jsCallback, CallbackUtils.buildResultMap(true, null));
        }
    }

    @JSMethod
    public void cameraAuthorizeStatus(final JSCallback jsCallback) {
        // Camera access needs both the storage and the camera permission; if either is missing,
        // the answer is false.
        if (PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(mWXSDKInstance.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                || PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(mWXSDKInstance.getContext(), Manifest.permission.CAMERA)) {
            invokeCallBack(jsCallback, CallbackUtils.buildResultMap(false, null));
        } else {
            invokeCallBack(jsCallback, CallbackUtils.buildResultMap(true, null));
        }
    }

    @JSMethod(uiThread = true)
    public void pickPhotoImage(String args, JSCallback jsCallback) {
        // The callback is stored before launching so that onActivityResult can find it later. When
        // there is neither a fragment nor an Activity, it is answered with failure at once.
        setPickPictureCallback(jsCallback);
        WeexPageFragment weexPageFragment = findWeexPageFragment();
        if (weexPageFragment != null) {
            PickPictureHelper.pickPicture(weexPageFragment, PICK_IMAGE_REQUEST);
        } else if (mWXSDKInstance.getContext() != null && mWXSDKInstance.getContext() instanceof Activity) {
            PickPictureHelper.pickPicture((Activity) mWXSDKInstance.getContext(), PICK_IMAGE_REQUEST);
        } else {
            invokePickPictureCallback(false, null, null, null);
        }
    }

    @JSMethod(uiThread = true)
    public void startCamera(String args, JSCallback jsCallback) {
        setTakePictureCallback(jsCallback);
        WeexPageFragment weexPageFragment = findWeexPageFragment();
        if (weexPageFragment != null) {
            // A blank path means the capture could not be started, so JS gets failure now instead
            // of waiting for a result that will not come.
            mTakePicturePath = PickPictureHelper.takePicture(weexPageFragment, TAKE_IMAGE_REQUEST);
            if (StringUtils.isBlank(mTakePicturePath)) {
                invokeTakePictureCallback(false, null, null, null);
            }
        } else if (mWXSDKInstance.getContext() != null && mWXSDKInstance.getContext() instanceof Activity) {
            mTakePicturePath = PickPictureHelper.takePicture((Activity) mWXSDKInstance.getContext(), TAKE_IMAGE_REQUEST);
            if (StringUtils.isBlank(mTakePicturePath)) {
                invokeTakePictureCallback(false, null, null, null);
            }
        } else {
            invokeTakePictureCallback(false, null, null, null);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A pick fails if it was cancelled or if the returned Intent carries no data Uri.
        if (requestCode == PICK_IMAGE_REQUEST) {
            if (resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
                invokePickPictureCallback(false, null, null, null);
                return;
            }
            pickPictureResult(requestCode, resultCode, data);
        } else if (requestCode == TAKE_IMAGE_REQUEST) {
            // Capture checks only resultCode because the Intent may be null here;
            // takePictureResult handles that case by using the saved path.
            if (resultCode != Activity.RESULT_OK) {
                invokeTakePictureCallback(false, null, null, null);
                return;
            }
            takePictureResult(requestCode, resultCode, data);
        }
    }

    private void pickPictureResult(int requestCode, int resultCode, Intent data) {
        Uri photo = data.getData();
        // The content Uri is resolved to a filesystem path. A blank path fails with a fixed
        // message; otherwise success depends only on whether the file could be read and encoded.
        String file = PickPictureHelper.getRealFilePath(mWXSDKInstance.getContext(), photo);
        if (StringUtils.isBlank(file)) {
            invokePickPictureCallback(false, "图片加载失败", null, null);
        } else {
            String image64 = convertFile2Base64(file);
            invokePickPictureCallback(image64 != null, null, image64, file);
        }
    }

    /**
     * Chooses the image source in this order: a null Intent uses the saved path; an Intent with a
     * Uri uses that Uri's real path; an Intent without a Uri uses the "data" Bitmap extra if
     * present, else the saved path.
     */
    private void takePictureResult(int requestCode, int resultCode, Intent data) {
        String imagePath = mTakePicturePath;
        String image64 = null;
        if (data == null) {
            if (!StringUtils.isBlank(imagePath)) {
                image64 = convertFile2Base64(imagePath);
            }
        } else {
            Uri photoUri = data.getData();
            if (photoUri == null) {
                Bundle b = data.getExtras();
                if (b == null) {
                    image64 = convertFile2Base64(imagePath);
                } else {
                    Bitmap bap = (Bitmap) b.get("data");

                    if (bap == null) {
                        image64 = convertFile2Base64(imagePath);
                    } else {
                        image64 = convertBitmap2Base64(bap);
                        // An inline Bitmap has no file behind it, so the path is cleared and JS
                        // receives the image without a path.
                        imagePath = null;
                    }
                }
            } else {
                imagePath = PickPictureHelper.getRealFilePath(mWXSDKInstance.getContext(), photoUri);
                image64 = convertFile2Base64(imagePath);
            }
        }
        // Success means only that some Base64 string was produced.
        invokeTakePictureCallback(image64 != null, null, image64, imagePath);
    }

    /**
     * Reads the whole file into a buffer sized from file.length() and encodes it with
     * Base64.DEFAULT, which inserts line breaks. Returns null for an empty path, an IOException or
     * a short read.
     */
    private String convertFile2Base64(String imagePath) {
        if (TextUtils.isEmpty(imagePath)) {
            return null;
        }
        byte[] data = null;
        FileInputStream input = null;
        try {
            File file = new File(imagePath);
            input = new FileInputStream(file);
            data = new byte[(int) file.length()];
            int offset = 0;
            int count;
            // read may return fewer bytes than requested, so the loop continues until the buffer
            // is full or the stream ends. For example, a 10000-byte file read as 8192 and then
            // 1808 bytes ends with offset 10000.
            while (offset < data.length && (count = input.read(data, offset, data.length - offset)) > 0) {
                offset += count;
            }
            // If the stream ended before the buffer filled, the partial bytes are discarded so
            // that no truncated image is encoded.
            if (offset < data.length) {
                data = null;
            }
            input.close();
        } catch (IOException e) {
            e.printStackTrace();
            data = null;
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        if (data != null) {
            return Base64.encodeToString(data, Base64.DEFAULT);
        } else {
            return null;
        }
    }

    /**
     * Compresses the Bitmap to JPEG at quality 100 in memory and Base64-encodes the bytes; returns
     * null when an IOException is caught.
     */
    private String convertBitmap2Base64(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        byte[] data = null;
        ByteArrayOutputStream output = null;
        try {
            output = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, output);
            output.flush();
            output.close();
            data = output.toByteArray();
            return Base64.encodeToString(data, Base64.DEFAULT);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (output != null) {
                try {
                    output.flush();
                    output.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Adds image and path to the CallbackUtils result map only when an image exists. It then
     * invokes the pending callback and clears it, so the same JS callback is never answered twice.
     * With no pending callback, the result is discarded.
     */
    private void invokePickPictureCallback(boolean success, String errorMsg, Object image64, String imagePath) {
        if (mPickPictureCallback != null) {
            Map<String, Object> result = CallbackUtils.buildResultMap(success, errorMsg);
            if (image64 != null) {
                result.put("image", image64);
                result.put("path", imagePath);
            }
            invokeCallBack(mPickPictureCallback, result);
            releasePickPictureCallback();
        }
    }

    /**
     * Same as the pick variant, but answers and clears the capture callback.
     */
    private void invokeTakePictureCallback(boolean success, String errorMsg, Object image64, String imagePath) {
        if (mTakePictureCallback != null) {
            Map<String, Object> result = CallbackUtils.buildResultMap(success, errorMsg);
            if (image64 != null) {
                result.put("image", image64);
                result.put("path", imagePath);
            }
            invokeCallBack(mTakePictureCallback, result);
            releaseTakePictureCallback();
        }
    }

    /**
     * Clearing the field only forgets the callback; nothing is sent to JS.
     */
    public void releasePickPictureCallback() {
        mPickPictureCallback = null;
    }

    public void releaseTakePictureCallback() {
        mTakePictureCallback = null;
    }
}
