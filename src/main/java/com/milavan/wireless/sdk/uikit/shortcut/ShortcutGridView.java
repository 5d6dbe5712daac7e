/*
 * A GridView that hands all shortcut-key work to one helper. The one- and two-argument
 * constructors pass on to the three-argument one, which creates the helper around this view and
 * has it read the key code from the layout attributes. Each IShortcutKey method then forwards to
 * that helper.
 */
package com.milavan.wireless.sdk.uikit.shortcut;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.GridView;

import com.milavan.android.zfb.helper.ShortcutHelper;

/**
 * A GridView that a hardware shortcut key can click, measured to the full height of its rows so
 * it can sit inside a scrolling list.
 */
public class ShortcutGridView extends GridView implements IShortcutKey {

    private ShortcutHelper mShortcutHelper;

    public ShortcutGridView(Context context) {
        this(context, null);
    }

    public ShortcutGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShortcutGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mShortcutHelper = new ShortcutHelper(this);
        mShortcutHelper.parseShortcutKeyCode(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A MeasureSpec keeps its mode in the top two bits, so the largest size it can carry is
        // Integer.MAX_VALUE >> 2 (536870911). With AT_MOST and that size, the grid measures every
        // row rather than fitting the parent's height.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    @Override
    public void setOnShortcutKeyClickListener(ShortcutHelper.OnShortcutKeyClickListener listener) {
        // The listener, key code and enable flag are all held by the helper, which the constructor
        // created before any of these setters can run.
        mShortcutHelper.setOnShortcutKeyClickListener(listener);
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
