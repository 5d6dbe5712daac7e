package com.milavan.wireless.sdk.uikit.dialog;

import android.content.Context;

import com.milavan.wireless.sdk.uikit.recycleview.divider.LinearItemDecoration;

/**
 * The list divider under the name the dialogs use: a line of dividerHeight pixels in dividerColor
 * after each row (vertical lists) or column (horizontal lists) but the last.
 */
public class RecycleViewDivider extends LinearItemDecoration {

    public RecycleViewDivider(Context context, int orientation, int dividerHeight, int dividerColor) {
        super(orientation, dividerColor, dividerHeight);
    }
}
