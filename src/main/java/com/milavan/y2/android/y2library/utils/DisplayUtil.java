/*
 * Reads the screen size in pixels and converts density-independent pixels to pixels, both from the
 * context's current display metrics.
 */
package com.milavan.y2.android.y2library.utils;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;

/**
 * Screen size and density conversions.
 */
public class DisplayUtil {

    public static Point getScreenMetrics(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return new Point(dm.widthPixels, dm.heightPixels);
    }

    public static int dip2px(Context context, float dipValue) {
        // Adding 0.5 before the cast rounds the product: 3 dp at density 1.5 is 4.5 + 0.5 = 5 px.
        return (int) (dipValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
