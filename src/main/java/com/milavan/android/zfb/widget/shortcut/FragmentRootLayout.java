/*
 * Root frame layout that intercepts key events for a ShortcutHelper built from its XML attributes.
 * The normal, shortcut and pre-IME dispatch paths each check the app-wide
 * SettingUtil.isShortcutEnable switch first. They then offer the event to the helper, stop
 * dispatch when the helper consumes it, and otherwise fall back to FrameLayout. The setters only
 * forward to the helper, which holds the key code, the enable flag and the listeners.
 */
package com.milavan.android.zfb.widget.shortcut;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import com.milavan.android.zfb.helper.ShortcutHelper;
import com.milavan.android.zfb.utils.SettingUtil;

public class FragmentRootLayout extends FrameLayout implements IShortcutKey {

    private ShortcutHelper mShortcutHelper;

    public FragmentRootLayout(Context context) {
        this(context, null);
    }

    public FragmentRootLayout(Context context, AttributeSet attrs) {
        // Passes defStyleAttr 0, so no theme default style is applied.
        this(context, attrs, 0);
    }

    public FragmentRootLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * The helper must be created before parseShortcutKeyCode reads attrs; attrs is null when the
     * one-argument constructor is used.
     */
    private void init(Context context, AttributeSet attrs) {
        mShortcutHelper = new ShortcutHelper(this);
        mShortcutHelper.parseShortcutKeyCode(context, attrs);
    }

    @Override
    public void setOnShortcutKeyClickListener(ShortcutHelper.OnShortcutKeyClickListener onShortcutKeyClickListener) {
        mShortcutHelper.setOnShortcutKeyClickListener(onShortcutKeyClickListener);
    }

    public void setOnInterruptShortcutListener(ShortcutHelper.OnInterruptShortcutListener onInterruptShortcutListener) {
        mShortcutHelper.setOnInterruptShortcutListener(onInterruptShortcutListener);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Returning true here ends dispatch, so children never see a key that the helper handled.
        if (SettingUtil.isShortcutEnable(getContext())) {
            if (mShortcutHelper.dispatchCustomKeyShortcutEvent(event)) {
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchKeyShortcutEvent(KeyEvent event) {
        if (SettingUtil.isShortcutEnable(getContext())) {
            if (mShortcutHelper.dispatchCustomKeyShortcutEvent(event)) {
                return true;
            }
        }
        return super.dispatchKeyShortcutEvent(event);
    }

    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        // Runs before an input method gets the key, so a shortcut can take it ahead of a focused
        // text field's IME.
        if (SettingUtil.isShortcutEnable(getContext())) {
            if (mShortcutHelper.dispatchCustomKeyShortcutEvent(event)) {
                return true;
            }
        }
        return super.dispatchKeyEventPreIme(event);
    }

    @Override
    public boolean dispatchCustomKeyShortcutEvent(KeyEvent event) {
        // Unlike the plain wrapper widgets, this entry point also honours the global setting.
        if (!SettingUtil.isShortcutEnable(getContext())) {
            return false;
        }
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
