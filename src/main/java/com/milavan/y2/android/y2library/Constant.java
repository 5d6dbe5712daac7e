/*
 * Holds app-wide paths and request codes. init resolves the base directory, preferring the
 * external app files directory and falling back to internal storage when that is unavailable. The
 * nested Capture and Oss classes build their subdirectories from that base.
 */
package com.milavan.y2.android.y2library;

import android.app.Application;

import com.milavan.y2.android.y2library.utils.FileUtil;
import com.milavan.y2.android.y2library.utils.LogUtil;

import java.io.File;

public class Constant {
    private static final String TAG = "Constant";

    public static String APP_BASE_DIR;
    private static Application mApp;

    public static void init(Application application) {
        mApp = application;
        File baseDir = application.getExternalFilesDir(null);
        if (baseDir == null) {
            baseDir = application.getFilesDir();
        }
        APP_BASE_DIR = baseDir.getAbsolutePath();
    }

    // 申请权限常量值
    public static class Permission {
        public static final int REQUEST_CODE_DEFAULT = 4097;// 默认
        public static final int REQUEST_CODE_ACCESS_LOCATION = 8193;
        public static final int REQUEST_CODE_PHOTO_CAPTURE = 12289;
        public static final int REQUEST_CODE_PHOTO_SELECT = 12290;

    }

    // 捕获图片
    public static class Capture {
        /**
         * Evaluated when Capture is first used, so Constant.init must run before then; otherwise
         * APP_BASE_DIR is null and the path starts with "null".
         */
        public static final String CAPTURE_BASE_DIR = APP_BASE_DIR + File.separator + "captures";

        static {
            LogUtil.i(TAG, "initCaptureDir, dir = " + CAPTURE_BASE_DIR);
            // The directory is created once per process, when the class initializes.
            FileUtil.mkdirs(Capture.CAPTURE_BASE_DIR);
        }
    }

    // ocr
    public static class Ocr {
        public static final String OCR_APP_CODE = "ocr_app_code";
    }

    // oss
    public static class Oss {
        /**
         * Same ordering rule as Capture: init must run before Oss is first used.
         */
        public static final String OSS_BASE_DIR = APP_BASE_DIR + File.separator + "oss";

        static {
            LogUtil.i(TAG, "initOssDir, dir = " + OSS_BASE_DIR);
            FileUtil.mkdirs(OSS_BASE_DIR);
        }
    }
}
