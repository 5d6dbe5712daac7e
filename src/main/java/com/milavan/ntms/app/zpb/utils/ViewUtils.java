/*
 * Sets a list view's height to its item count at 65dp per row. The height is capped by the
 * parent's space below its content_title child or, when that can't be measured, by three rows.
 */
package com.milavan.ntms.app.zpb.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.milavan.middleware.common.config.Config;
import com.milavan.middleware.common.utils.ScreenUtils;
import com.milavan.ntms.app.zpb.R;

public class ViewUtils {

    public static void setListViewHeight(View listView, int itemCount) {
        int itemHeight = (int)ScreenUtils.dpToPx(Config.sContext, 65f);
        // The cast needs the view to sit in a RelativeLayout.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)listView
            .getLayoutParams();
        int contentTitleBottom = 0;
        int selectorHeight = 0;
        try {
            View contentTitle = ((ViewGroup)listView.getParent())
                .findViewById(R.id.content_title);
            selectorHeight = ((ViewGroup)listView.getParent()).getHeight();
            if (contentTitle != null) {
                contentTitleBottom = (int)(contentTitle.getY() + contentTitle.getHeight());
            }
        } catch (Exception e) {

        }
        int maxHeight = 0;
        // Both values stay 0 before the parent is laid out or when the lookup throws, so the
        // three-row cap applies. With that cap, 5 items give 3 × 65dp and 2 items give 2 × 65dp.
        if (contentTitleBottom != 0 && selectorHeight != 0) {
            maxHeight = selectorHeight - contentTitleBottom;
        } else {
            maxHeight = 3 * itemHeight;
        }
        int addHeight = 0;
        for (int i = 0; i < itemCount; i++) {
            addHeight += itemHeight;
        }
        layoutParams.height = Math.min(addHeight, maxHeight);
        listView.requestLayout();
    }

}
