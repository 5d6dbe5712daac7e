/*
 * Rounds selected corners of an image loaded by Universal Image Loader. display passes the bitmap
 * to round. round draws the source through a clamping shader into a new bitmap of the same size,
 * filling only a rounded-rectangle path. That new bitmap is shown in place of the original.
 */
package com.milavan.wireless.sdk.uikit.imageloader;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

/**
 * Shows the image with only some corners rounded: corners is a mask of CORNER_TOP_LEFT (1),
 * CORNER_TOP_RIGHT (2), CORNER_BOTTOM_LEFT (4) and CORNER_BOTTOM_RIGHT (8); 3 rounds the top.
 */
public class FlexibleRoundedBitmapDisplayer implements BitmapDisplayer {

    public static final int CORNER_TOP_LEFT = 1;
    public static final int CORNER_TOP_RIGHT = 1 << 1;
    public static final int CORNER_BOTTOM_LEFT = 1 << 2;
    public static final int CORNER_BOTTOM_RIGHT = 1 << 3;

    /**
     * Radius in bitmap pixels, used as both the x and the y radius of each rounded corner.
     */
    private final int mRadius;
    private final int mCorners;

    public FlexibleRoundedBitmapDisplayer(int radius, int corners) {
        mRadius = radius;
        mCorners = corners;
    }

    @Override
    public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
        imageAware.setImageBitmap(round(bitmap));
    }

    Bitmap round(Bitmap src) {
        // ARGB_8888 keeps alpha, so the areas cut away at rounded corners stay transparent.
        Bitmap out = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(src, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        float r = mRadius;
        // The path expects x/y radius pairs in the order top-left, top-right, bottom-right,
        // bottom-left. Example: corners 9 (1 | 8) with radius 10 gives {10,10, 0,0, 10,10, 0,0},
        // which rounds only the top-left and bottom-right corners.
        float[] radii = {
                has(CORNER_TOP_LEFT) ? r : 0, has(CORNER_TOP_LEFT) ? r : 0,
                has(CORNER_TOP_RIGHT) ? r : 0, has(CORNER_TOP_RIGHT) ? r : 0,
                has(CORNER_BOTTOM_RIGHT) ? r : 0, has(CORNER_BOTTOM_RIGHT) ? r : 0,
                has(CORNER_BOTTOM_LEFT) ? r : 0, has(CORNER_BOTTOM_LEFT) ? r : 0};
        Path path = new Path();
        path.addRoundRect(new RectF(0, 0, src.getWidth(), src.getHeight()), radii, Path.Direction.CW);
        canvas.drawPath(path, paint);
        return out;
    }

    private boolean has(int corner) {
        return (mCorners & corner) != 0;
    }
}
