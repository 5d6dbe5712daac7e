package com.milavan.wireless.sdk.uikit.shortcut;

import android.content.Context;
import android.util.AttributeSet;

/** The zfb ShortcutTextView, joined under the widgets' name (layouts name this class). */
public class ShortcutTextView extends com.milavan.android.zfb.widget.shortcut.ShortcutTextView {

    public ShortcutTextView(Context context) {
        super(context);
    }

    public ShortcutTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShortcutTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
