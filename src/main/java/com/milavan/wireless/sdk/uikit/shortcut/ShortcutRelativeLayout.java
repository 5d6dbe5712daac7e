package com.milavan.wireless.sdk.uikit.shortcut;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

/** The zfb ShortcutRelativeLayout, joined under the widgets' name (layouts name this class). */
public class ShortcutRelativeLayout extends com.milavan.android.zfb.widget.shortcut.ShortcutRelativeLayout {

    private ShortcutHelper.OnInterruptShortcutListener mOnInterruptShortcutListener;
    private boolean mShortcutEnable = true;

    public ShortcutRelativeLayout(Context context) {
        super(context);
    }

    public ShortcutRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShortcutRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * A listener that sees each shortcut key first (while shortcuts are on); when it answers true
     * the key counts as handled and goes no further, as in ShortcutHelper.
     */
    public void setOnInterruptShortcutListener(ShortcutHelper.OnInterruptShortcutListener onInterruptShortcutListener) {
        mOnInterruptShortcutListener = onInterruptShortcutListener;
    }

    @Override
    public void setShortcutEnable(boolean shortcutEnable) {
        mShortcutEnable = shortcutEnable;
        super.setShortcutEnable(shortcutEnable);
    }

    @Override
    public boolean dispatchCustomKeyShortcutEvent(KeyEvent event) {
        if (mShortcutEnable && mOnInterruptShortcutListener != null && mOnInterruptShortcutListener.onInterrupt(event)) {
            return true;
        }
        return super.dispatchCustomKeyShortcutEvent(event);
    }
}
