/*
 * Turns a photo into an upload file through PickPictureHelper's asynchronous calls. One test
 * writes a real JPEG and another builds a bitmap in memory, and each hands its photo to
 * createBitmapAsyn or compressBitmapAsyn. A listener records every callback it gets. The work
 * finishes off the test thread, so waitFor keeps draining the main looper until the listener
 * reports the end or a failure. The tests then check which callbacks ran, the scaled size, and the
 * upload file's name and folder.
 */
package com.milavan.middleware.common.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

/** A photo picked for upload is scaled down and saved, under the waybill's name, in the upload folder. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PickPictureHelperTest {

    /**
     * Keeps what each callback delivered: before and after show whether the start and end
     * callbacks ran, and failed whether onFail ran (its Throwable is not kept).
     */
    private static class Result implements PickPictureHelper.OnCreateBitmapListener {
        Bitmap bitmap;
        String uploadFile;
        String originFile;
        boolean failed;
        boolean before;
        boolean after;

        @Override public void onBeforeCreate() { before = true; }
        @Override public void onSuccess(Bitmap b, String upload, String origin) { bitmap = b; uploadFile = upload; originFile = origin; }
        @Override public void onFail(Throwable e) { failed = true; }
        @Override public void onAfterCreate() { after = true; }
    }

    /**
     * Polls every 20 ms for at most 10 seconds, running queued main-looper work on each pass so
     * callbacks posted there can arrive. On timeout it returns quietly and the test's own
     * assertions report what is missing.
     */
    private static void waitFor(Result result) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!result.after && !result.failed && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void pickedPhotoIsScaledAndSavedForUpload() throws Exception {
        Bitmap photo = Bitmap.createBitmap(2400, 1800, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.rgb(30, 120, 200));
        // The source photo sits in the app's cache dir, so it is outside the upload folder the
        // saved file is checked against later.
        File origin = new File(RuntimeEnvironment.getApplication().getCacheDir(), "IMG_0001.jpg");
        FileOutputStream out = new FileOutputStream(origin);
        photo.compress(Bitmap.CompressFormat.JPEG, 95, out);
        out.close();

        Result result = new Result();
        PickPictureHelper.createBitmapAsyn(RuntimeEnvironment.getApplication(), "WB1001", origin.getAbsolutePath(), result);
        waitFor(result);

        assertFalse(result.failed);
        assertTrue(result.before);
        assertTrue(result.after);
        // 2400x1800 is read at a sample size of 2 (limit 1000).
        assertEquals(1200, result.bitmap.getWidth());
        assertEquals(origin.getAbsolutePath(), result.originFile);
        File upload = new File(result.uploadFile);
        // The upload name is the original file name with the waybill added after a dot:
        // IMG_0001.jpg and WB1001 give IMG_0001.jpg.WB1001.
        assertEquals("IMG_0001.jpg.WB1001", upload.getName());
        assertEquals(PickPictureHelper.getUploadDir().getAbsolutePath(), upload.getParentFile().getAbsolutePath());
        // Decoding the written file shows an image was actually saved, not just a path reported.
        assertNotNull(BitmapFactory.decodeFile(upload.getAbsolutePath()));
        // A file in the upload folder is not a picture to pick again.
        assertFalse(PickPictureHelper.isPictureValid(upload.getAbsolutePath()));
    }

    @Test
    public void portraitPhotoKeepsItsShapeWhenScaled() throws Exception {
        Bitmap photo = Bitmap.createBitmap(800, 1600, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.rgb(30, 120, 200));

        Result result = new Result();
        // The photo goes in as a bitmap rather than a file path, with IMG_0002.jpg given as its
        // name.
        PickPictureHelper.compressBitmapAsyn(photo, "WB1003", "IMG_0002.jpg", result);
        waitFor(result);

        assertFalse(result.failed);
        // Both sides scale by 1000/1600.
        assertEquals(500, result.bitmap.getWidth());
        assertEquals(1000, result.bitmap.getHeight());
    }

    @Test
    public void blankPathFailsAtOnce() {
        Result blank = new Result();
        // A whitespace-only path fails inside the call itself: no waitFor runs, onBeforeCreate is
        // never called and no upload file is reported.
        PickPictureHelper.createBitmapAsyn(RuntimeEnvironment.getApplication(), "WB1002", " ", blank);
        assertTrue(blank.failed);
        assertFalse(blank.before);
        assertNull(blank.uploadFile);
    }
}
