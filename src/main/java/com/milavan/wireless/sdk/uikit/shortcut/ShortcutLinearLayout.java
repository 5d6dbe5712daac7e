package com.milavan.wireless.sdk.uikit.shortcut;

import android.content.Context;
import android.util.AttributeSet;

/** The zfb ShortcutLinearLayout, joined under the widgets' name (layouts name this class). */
public class ShortcutLinearLayout extends com.milavan.android.zfb.widget.shortcut.ShortcutLinearLayout {

    public ShortcutLinearLayout(Context context) {
        super(context);
    }

    public ShortcutLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShortcutLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
