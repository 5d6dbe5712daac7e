package com.milavan.y2.android.y2library.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Decodes image files no larger than needed and writes shrunk JPEG copies.
 */
public class BitmapUtil {

    /**
     * Decodes the file with the largest power-of-two sample size that keeps it at least
     * minWidth x minHeight.
     */
    public static Bitmap decodeBitmapFromFile(String filePath, int minWidth, int minHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        int sampleSize = 1;
        while (options.outWidth / (sampleSize * 2) >= minWidth && options.outHeight / (sampleSize * 2) >= minHeight) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(filePath, options);
    }

    /**
     * Writes srcPath to destPath as a JPEG whose shorter side is at most littleSide pixels.
     */
    public static boolean shrinkImage(String srcPath, String destPath, int littleSide, int quality) {
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath);
        if (bitmap == null) {
            return false;
        }
        int shortSide = Math.min(bitmap.getWidth(), bitmap.getHeight());
        if (shortSide > littleSide) {
            float scale = (float) littleSide / shortSide;
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                    Math.round(bitmap.getHeight() * scale), true);
            bitmap.recycle();
            bitmap = scaled;
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(destPath);
            return bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } catch (IOException e) {
            return false;
        } finally {
            bitmap.recycle();
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
