package com.quanetia.android.IDReader;

import android.graphics.Bitmap;

/**
 * Turns the decoded card photo (102 x 126 pixels, 3 bytes a pixel in B, G, R order, rows from the
 * top) into a Bitmap.
 */
public class IDPhotoHelper {

    public static final int PHOTO_WIDTH = 102;
    public static final int PHOTO_HEIGHT = 126;

    public static Bitmap Bgr2Bitmap(byte[] bgr) {
        int[] colors = new int[PHOTO_WIDTH * PHOTO_HEIGHT];
        for (int i = 0; i < colors.length; i++) {
            int b = bgr[i * 3] & 0xff;
            int g = bgr[i * 3 + 1] & 0xff;
            int r = bgr[i * 3 + 2] & 0xff;
            colors[i] = 0xff000000 | (r << 16) | (g << 8) | b;
        }
        return Bitmap.createBitmap(colors, PHOTO_WIDTH, PHOTO_HEIGHT, Bitmap.Config.ARGB_8888);
    }
}
