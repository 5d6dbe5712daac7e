/*
 * Converts dp and sp to pixels using the display metrics of the given context's resources.
 */
package com.milavan.middleware.common.utils;

import android.content.Context;

/**
 * dp and sp to pixels.
 */
public class DimensUtils {

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5
        // + 0.5 = 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static float sp2px(Context context, float sp) {
        return sp * context.getResources().getDisplayMetrics().scaledDensity;
    }
}
