/*
 * RecyclerView from the v7 support library that owns a ShortcutHelper, configured from its XML
 * attributes at construction, and forwards every IShortcutKey call to it.
 */
package com.milavan.android.zfb.widget.shortcut;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.KeyEvent;

import com.milavan.android.zfb.helper.ShortcutHelper;

public class ShortcutRecyclerView extends RecyclerView implements IShortcutKey {

    private ShortcutHelper mShortcutHelper;

    public ShortcutRecyclerView(Context context) {
        this(context, null);
    }

    public ShortcutRecyclerView(Context context, AttributeSet attrs) {
        // Chains with defStyleAttr 0 rather than a theme attribute, so the three-argument
        // constructor and its init run once.
        this(context, attrs, 0);
    }

    public ShortcutRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // The helper must exist before parseShortcutKeyCode stores the attribute values in it.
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
