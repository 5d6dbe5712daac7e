package com.milavan.wireless.sdk.uikit.shortcut;

import android.content.Context;
import android.util.AttributeSet;

/** The zfb ShortcutFrameLayout, joined under the widgets' name (layouts name this class). */
public class ShortcutFrameLayout extends com.milavan.android.zfb.widget.shortcut.ShortcutFrameLayout {

    public ShortcutFrameLayout(Context context) {
        super(context);
    }

    public ShortcutFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShortcutFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
