// Stand-in for the v2 sign-in SDK (com.milavan.cnloginsdk), whose classes the first commit lacks.
package com.milavan.cnloginsdk.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

/** Shows a local image file in a view, decoded down to about the view's width. */
public class SimpleImageLoader {
    private static SimpleImageLoader sInstance;

    public static synchronized SimpleImageLoader getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new SimpleImageLoader();
        }
        return sInstance;
    }

    public void displayImage(String path, ImageView view, int width) {
        if (path == null || view == null) {
            return;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        int sample = 1;
        if (width > 0) {
            while (bounds.outWidth / (sample * 2) >= width) {
                sample *= 2;
            }
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap != null) {
            view.setImageBitmap(bitmap);
        }
    }
}
