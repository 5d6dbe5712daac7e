/*
 * Gives Weex pages three helpers: capturing the current Activity as a bitmap and saving it to app
 * storage and the media gallery, sharing a ShareModel through ShareSingleton, and returning the
 * configured app key. Screenshot and share replies go back as JSON objects through the private
 * null-safe callback helper. The app key is sent to JS as a bare value.
 */
package com.milavan.android.weex.module;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.alibaba.fastjson.JSONObject;
import com.milavan.android.log.CNLog;
import com.milavan.middleware.common.config.Config;
import com.milavan.middleware.common.upload.PickPictureHelper;
import com.milavan.middleware.common.utils.CommonUtils;
import com.milavan.sharesdk.ShareModel;
import com.milavan.sharesdk.ShareSingleton;
import com.milavan.sharesdk.shareframework.plugin.IShareCallback;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;

import java.io.File;
import java.io.FileNotFoundException;

public class CNUtilsModule extends TMSWeexBaseModule {

    @JSMethod
    public void screenshot(JSCallback callback) {
        Context context = mWXSDKInstance.getContext();
        // Capturing needs an Activity, so any other context answers JS with null instead of a
        // result object.
        if (context instanceof Activity) {
            JSONObject result = new JSONObject();
            Bitmap viewBitmap = CommonUtils.screenshot((Activity) context);
            // If capture or saving fails, the reply is an empty object, so JS must treat a missing
            // "success" key as failure; "success" is the string "true", not a boolean.
            if (viewBitmap != null) {
                File saveImagePath = PickPictureHelper.saveImage(viewBitmap, "screenshot");
                if (saveImagePath != null) {
                    result.put("success", "true");
                    // 保存图片
                    savePicture2Album(context, saveImagePath, "screenshot");
                }
            }
            callback(callback, result);
        } else {
            CNLog.e("截屏失败，上下文非Activity");
            callback(callback, null);
        }
    }

    /**
     * 保存图片到相册
     *
     * @param context
     * @param targetFile
     * @param pictureTitle
     */
    private void savePicture2Album(final Context context, File targetFile, String pictureTitle) {
        try {
            // insertImage adds a gallery entry from the saved file's path, and the scan broadcast
            // asks the media scanner to index the file itself.
            MediaStore.Images.Media.insertImage(context.getContentResolver(), targetFile.getAbsolutePath(), pictureTitle, null);
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(targetFile)));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

    }

    /**
     * Single one-shot reply for this module; a null callback is ignored rather than throwing.
     */
    private void callback(JSCallback callback, Object object) {
        if (callback != null) {
            callback.invoke(object);
        }
    }

    /**
     * Answers JS once: the result holds "success" ("true") only when an app took the share, else
     * it is an empty object.
     */
    @JSMethod
    public void shareWeixin(ShareModel shareModel, final JSCallback callback) {
        ShareSingleton.getInstance().share(mWXSDKInstance.getContext(), shareModel, new IShareCallback() {
            @Override
            public void onShareSuccess() {
                JSONObject result = new JSONObject();
                result.put("success", "true");
                callback(callback, result);
            }

            @Override
            public void onShareFail() {
                callback(callback, new JSONObject());
            }

            // Prepare and finish events send nothing, so JS hears only from the success or fail
            // branch.
            @Override
            public void onSharePrepare() {
            }

            @Override
            public void onShareFinish() {
            }
        });
    }

    @JSMethod
    public void getAppKey(JSCallback callback) {
        if (callback != null) {
            // The key goes to JS as a bare value, not wrapped in a result object like the other
            // replies here.
            callback.invoke(Config.getAppKey(mWXSDKInstance.getContext()));
        }
    }

}
