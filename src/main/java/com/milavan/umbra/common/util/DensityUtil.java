/*
 * Converts with the display metrics of the context's resources, rounding to the nearest pixel.
 */
package com.milavan.umbra.common.util;

import android.content.Context;

/** dp / sp to pixels, and the window size. */
public final class DensityUtil {

    private DensityUtil() {
    }

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 10 dp at density 2.75 is 27.5 +
        // 0.5 = 28 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int sp2px(Context context, float sp) {
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    public static int getWindowWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
