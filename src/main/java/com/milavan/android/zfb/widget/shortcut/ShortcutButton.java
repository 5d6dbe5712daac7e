/*
 * Button that owns a ShortcutHelper, set up in each constructor from the XML attributes, and
 * forwards every IShortcutKey call to it.
 */
package com.milavan.android.zfb.widget.shortcut;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.Button;

import com.milavan.android.zfb.helper.ShortcutHelper;

public class ShortcutButton extends Button implements IShortcutKey {

    private ShortcutHelper mShortcutHelper;

    /**
     * Calls super directly rather than chaining, so init must be repeated in each constructor.
     * Skipping it leaves mShortcutHelper null, and every forwarding method would then throw.
     */
    public ShortcutButton(Context context) {
        super(context, null);
        init(context, null);
    }

    public ShortcutButton(Context context, AttributeSet attrs) {
        // The theme's buttonStyle attribute supplies defaults for this button.
        super(context, attrs, android.R.attr.buttonStyle);
        init(context, attrs);
    }

    public ShortcutButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Creates the helper before parsing so the attribute values land in it; attrs may be null.
     */
    private void init(Context context, AttributeSet attrs) {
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
