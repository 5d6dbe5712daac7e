package com.milavan.middleware.common.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Screen size and dp conversions.
 */
public class ScreenUtils {

    /** Without a context (an adapter sizing its cells before it has one) the system's display serves. */
    public static float dpToPx(Context context, float dp) {
        Resources resources = context == null ? Resources.getSystem() : context.getResources();
        return dp * resources.getDisplayMetrics().density;
    }

    public static int dpToPxInt(Context context, float dp) {
        return (int) (dpToPx(context, dp) + 0.5f);
    }

    public static int getW(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getH(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }
}
