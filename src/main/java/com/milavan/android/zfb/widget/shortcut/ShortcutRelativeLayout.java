/*
 * RelativeLayout that owns a ShortcutHelper, configured from its XML attributes at construction,
 * and forwards every IShortcutKey call to it.
 */
package com.milavan.android.zfb.widget.shortcut;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.RelativeLayout;

import com.milavan.android.zfb.helper.ShortcutHelper;

public class ShortcutRelativeLayout extends RelativeLayout implements IShortcutKey {

    private ShortcutHelper mShortcutHelper;

    /**
     * Every constructor ends in the three-argument one, so init runs once.
     */
    public ShortcutRelativeLayout(Context context) {
        this(context, null);
    }

    public ShortcutRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShortcutRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Protected and called from the constructor, so a subclass override runs before the subclass's
     * own field initialisers. Such an override must still create mShortcutHelper, or the
     * forwarding methods throw NullPointerException.
     */
    protected void init(Context context, AttributeSet attrs) {
        mShortcutHelper = new ShortcutHelper(this);
        mShortcutHelper.parseShortcutKeyCode(context, attrs);
    }

    @Override
    public void setOnShortcutKeyClickListener(ShortcutHelper.OnShortcutKeyClickListener onShortcutKeyClickListener) {
        mShortcutHelper.setOnShortcutKeyClickListener(onShortcutKeyClickListener);
    }

    @Override
    public boolean dispatchCustomKeyShortcutEvent(KeyEvent event) {
        return mShortcutHelper.dispatchCustomKeyShortcutEvent(event);
    }

    @Override
    public void setShortcutKeyCode(int shortcutKeyCode) {
        mShortcutHelper.setShortcutKeyCode(shortcutKeyCode);
    }

    @Override
    public void setShortcutEnable(boolean shortcutEnable) {
        mShortcutHelper.setShortcutEnable(shortcutEnable);
    }
}
