package com.milavan.middleware.common.utils;

import android.graphics.Bitmap;
import android.view.TextureView;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

/**
 * One frame of the camera scan view, taken a while after a successful scan, kept in the cache
 * folder for analysis under the name of the page that scanned.
 */
public class ScanScreenShot {

    /** Delay after the last success before the frame is taken. */
    private static final long GRAB_INTERVAL_AFTER_SUCCESS = 2 * 60 * 1000L;

    private static boolean sGrabbed;
    private static String sPage;

    public static long getGrabIntervalAfterSuccess() {
        return GRAB_INTERVAL_AFTER_SUCCESS;
    }

    /**
     * Notes the page that scanned; the next frame taken is saved under its name.
     */
    public static void tryUpload(String page) {
        sPage = page;
    }

    /**
     * Takes one frame per page visit from a texture view.
     */
    public static void grabCameraScan(View view) throws Exception {
        if (sGrabbed || !(view instanceof TextureView)) {
            return;
        }
        Bitmap bitmap = ((TextureView) view).getBitmap();
        if (bitmap == null) {
            return;
        }
        sGrabbed = true;
        File file = new File(view.getContext().getCacheDir(), "scan_" + sPage + ".jpg");
        FileOutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        } finally {
            out.close();
        }
    }

    public static void clearGrabCameraScanFlag() {
        sGrabbed = false;
    }
}
