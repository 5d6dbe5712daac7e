/*
 * Converts density-independent sizes to pixels.
 */
package com.milavan.wireless.sdk.uikit.util;

import android.content.Context;

/** Size helpers of the widgets. */
public final class Utils {

    private Utils() {
    }

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5,
        // plus 0.5 is 5.0, so 5 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
