/*
 * LinearLayout that owns a ShortcutHelper, configured from its XML attributes at construction, and
 * forwards every IShortcutKey call to it.
 */
package com.milavan.android.zfb.widget.shortcut;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.LinearLayout;

import com.milavan.android.zfb.helper.ShortcutHelper;

public class ShortcutLinearLayout extends LinearLayout implements IShortcutKey {

    private ShortcutHelper mShortcutHelper;

    public ShortcutLinearLayout(Context context) {
        // All constructors funnel into the three-argument one, where init runs once.
        this(context, null);
    }

    public ShortcutLinearLayout(Context context, AttributeSet attrs) {
        // defStyleAttr 0: no theme default style for this layout.
        this(context, attrs, 0);
    }

    public ShortcutLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Builds the helper before parsing attrs into it; attrs may be null.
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
