package com.milavan.wireless.sdk.uikit.shortcut;

import android.content.Context;
import android.util.AttributeSet;

/** The zfb FragmentRootLayout, joined under the widgets' name (layouts name this class). */
public class FragmentRootLayout extends com.milavan.android.zfb.widget.shortcut.FragmentRootLayout {

    public FragmentRootLayout(Context context) {
        super(context);
    }

    public FragmentRootLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FragmentRootLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
