package com.quavanex.framework.util;

import android.content.Context;

/**
 * App and screen helpers.
 */
public class DvAppUtils {

    /**
     * Scaled pixels to pixels on this screen, rounded.
     */
    public static int sp2px(float spValue, Context context) {
        float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }
}
