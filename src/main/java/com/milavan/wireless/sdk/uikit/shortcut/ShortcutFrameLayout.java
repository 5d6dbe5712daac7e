package com.milavan.wireless.sdk.uikit.shortcut;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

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

    private ShortcutHelper.OnInterruptShortcutListener mOnInterruptShortcutListener;

    /** Asked first for every shortcut key event; true takes the event before the shortcuts see it. */
    public void setOnInterruptShortcutListener(ShortcutHelper.OnInterruptShortcutListener listener) {
        mOnInterruptShortcutListener = listener;
    }

    @Override
    public boolean dispatchCustomKeyShortcutEvent(KeyEvent event) {
        if (mOnInterruptShortcutListener != null && mOnInterruptShortcutListener.onInterrupt(event)) {
            return true;
        }
        return super.dispatchCustomKeyShortcutEvent(event);
    }
}
