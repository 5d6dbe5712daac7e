/*
 * ScrollView that owns a ShortcutHelper, configured from its XML attributes at construction, and
 * forwards every IShortcutKey call to it.
 */
package com.milavan.android.zfb.widget.shortcut;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.ScrollView;

import com.milavan.android.zfb.helper.ShortcutHelper;

public class ShortcutScrollView extends ScrollView implements IShortcutKey {

    private ShortcutHelper mShortcutHelper;

    public ShortcutScrollView(Context context) {
        this(context, null);
    }

    public ShortcutScrollView(Context context, AttributeSet attrs) {
        // Chains with the theme's scrollViewStyle as the default style, so inflated instances take
        // the stock ScrollView defaults.
        this(context, attrs, android.R.attr.scrollViewStyle);
    }

    public ShortcutScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Runs once, since the shorter constructors all chain here.
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // The helper is created first so that parseShortcutKeyCode has somewhere to store the
        // attribute values.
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
