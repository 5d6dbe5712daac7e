package com.milavan.android.zfb.base;

import android.view.View;
import android.widget.PopupWindow;

/**
 * The drop-down popups of the distribution centre pages (the warehouse list).
 */
public class BasePopupWindow extends PopupWindow {

    public BasePopupWindow(View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
    }
}
