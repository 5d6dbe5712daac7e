package com.milavan.ntms.app.zyb.weex;

import android.app.Activity;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.DisplayMetrics;

/**
 * Size of the area a Weex page renders into.
 */
public class WeexScreenUtil {

    public static int getDisplayWidth(Activity activity) {
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    /**
     * Screen height, less the status bar and the action bar when they are shown.
     */
    public static int getDisplayHeight(Activity activity, boolean withStatusBar, boolean withActionBar) {
        int height = activity.getResources().getDisplayMetrics().heightPixels;
        if (withStatusBar) {
            Rect frame = new Rect();
            activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
            height -= frame.top;
        }
        if (withActionBar) {
            TypedArray ta = activity.obtainStyledAttributes(new int[]{android.R.attr.actionBarSize});
            height -= ta.getDimensionPixelSize(0, 0);
            ta.recycle();
        }
        return height;
    }

    /**
     * Screen height, less both bars when they are shown (the pages show both or neither).
     */
    public static int getDisplayHeight(Activity activity, boolean withBars) {
        return getDisplayHeight(activity, withBars, withBars);
    }
}
