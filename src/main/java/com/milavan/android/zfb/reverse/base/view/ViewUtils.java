/*
 * Null-tolerant helpers that set visibility, background, text, hint and colors on views. A null
 * view is ignored, a resource id of 0 or less leaves the view unchanged, and blank strings clear
 * the text or hint.
 */
package com.milavan.android.zfb.reverse.base.view;

import android.view.View;
import android.widget.TextView;

import com.milavan.middleware.common.utils.StringUtils;

public class ViewUtils {
    public static void setViewVisibility(View v, int visibility) {
        if (v == null) {
            return;
        }
        v.setVisibility(visibility);
    }

    public static void setViewBackgroundResource(View v, int resid) {
        if (v == null) {
            return;
        }
        if (resid <= 0) {
            return;
        }
        v.setBackgroundResource(resid);
    }

    public static void setViewText(TextView v, String text) {
        if (v == null) {
            return;
        }
        // Text that StringUtils.isBlank accepts is shown as empty rather than as given.
        if (StringUtils.isBlank(text)) {
            v.setText("");
            return;
        }
        v.setText(text);
    }

    public static void setViewText(TextView v, int resid) {
        if (v == null) {
            return;
        }
        if (resid <= 0) {
            return;
        }
        v.setText(resid);
    }

    public static void setViewHint(TextView v, String text) {
        if (v == null) {
            return;
        }
        if (StringUtils.isBlank(text)) {
            v.setHint("");
            return;
        }
        v.setHint(text);
    }

    public static void setViewHint(TextView v, int resid) {
        if (v == null) {
            return;
        }
        if (resid <= 0) {
            return;
        }
        v.setHint(resid);
    }

    public static void setTextColor(TextView v, int resId) {
        if (v == null) {
            return;
        }
        if (resId <=0) {
            return;
        }
        // The id is resolved to a color value through the view's resources before it is applied.
        // An id with no matching color resource makes Resources.getColor throw
        // Resources.NotFoundException.
        v.setTextColor(v.getResources().getColor(resId));
    }

    public static void setTextHintColor(TextView v, int resId) {
        if (v == null) {
            return;
        }
        if (resId <=0) {
            return;
        }
        v.setHintTextColor(v.getResources().getColor(resId));
    }

}
