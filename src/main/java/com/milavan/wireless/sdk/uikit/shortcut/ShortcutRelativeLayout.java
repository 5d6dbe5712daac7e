package com.milavan.wireless.sdk.uikit.shortcut;

import android.content.Context;
import android.util.AttributeSet;

/** The zfb ShortcutRelativeLayout, joined under the widgets' name (layouts name this class). */
public class ShortcutRelativeLayout extends com.milavan.android.zfb.widget.shortcut.ShortcutRelativeLayout {

    public ShortcutRelativeLayout(Context context) {
        super(context);
    }

    public ShortcutRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShortcutRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
