/*
 * Binds one key code to a target view, so that a press and release of that key focuses and clicks
 * the target, or calls a click listener instead. dispatchCustomKeyShortcutEvent is the entry
 * point. When shortcuts are enabled, an interrupt listener may claim the event first, and then the
 * helper's own key is tried. Otherwise the event is offered to the IShortcutKey children of the
 * target, when the target is such a ViewGroup. The key code comes from setShortcutKeyCode or the
 * Shortcut styleable attribute, and is 0 when neither sets it.
 */
package com.milavan.android.zfb.helper;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.milavan.android.zfb.R;
import com.milavan.android.zfb.widget.shortcut.IShortcutKey;

public class ShortcutHelper {
    /**
     * Compared against KeyEvent.getKeyCode(); 0 until set by setShortcutKeyCode or
     * parseShortcutKeyCode.
     */
    private int mShortcutKeyCode = 0;
    private View mTarget;
    private boolean mShortcutEnable = true;
    private OnShortcutKeyClickListener mOnShortcutKeyClickListener;
    private OnInterruptShortcutListener mOnInterruptShortcutListener;

    public interface OnInterruptShortcutListener {
        boolean onInterrupt(KeyEvent event);
    }

    public interface OnShortcutKeyClickListener {
        boolean onShortcutKeyClick(KeyEvent event);
    }

    public ShortcutHelper(View target) {
        mTarget = target;
    }

    public int getShortcutKeyCode() {
        return mShortcutKeyCode;
    }

    public void setShortcutKeyCode(int shortcutKeyCode) {
        this.mShortcutKeyCode = shortcutKeyCode;
    }

    /**
     * A null context or attrs keeps the current code, while a missing attribute resets it to 0;
     * the TypedArray is recycled after reading, as the framework requires.
     */
    public void parseShortcutKeyCode(Context context, AttributeSet attrs) {
        if (context == null || attrs == null) {
            return;
        }
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Shortcut);
        mShortcutKeyCode = a.getInt(R.styleable.Shortcut_shortcut, 0);
        a.recycle();
    }

    /**
     * Relies on the target's dispatcher state so that only a matched press and release acts. A
     * first ACTION_DOWN (repeat count 0) starts tracking and is consumed. A later ACTION_UP that
     * was tracked and not canceled fires the click. Auto-repeat downs return false.
     */
    private boolean onShortcutKey(KeyEvent event) {
        if (event == null || mTarget == null) {
            return false;
        }
        if (event.getKeyCode() == mShortcutKeyCode) {
            KeyEvent.DispatcherState state = mTarget.getKeyDispatcherState();
            if (state == null) {
                return false;
            }
            if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
                state.startTracking(event, mTarget);
                return true;
            } else if (event.getAction() == KeyEvent.ACTION_UP && state.isTracking(event)
                    && !event.isCanceled()) {
                // The listener's boolean result is ignored; the event counts as handled either
                // way.
                if (mOnShortcutKeyClickListener == null) {
                    mTarget.requestFocus();
                    mTarget.performClick();
                } else {
                    mOnShortcutKeyClickListener.onShortcutKeyClick(event);
                }
                return true;
            }
        }
        return false;
    }

    public boolean dispatchCustomKeyShortcutEvent(KeyEvent event) {
        boolean handled = false;
        if (mShortcutEnable) {
            boolean interrupt = false;
            if (mOnInterruptShortcutListener != null) {
                interrupt = mOnInterruptShortcutListener.onInterrupt(event);
            }
            // A true interrupt also marks the event handled, so neither the own key nor the
            // children see it.
            if (!interrupt && !onShortcutKey(event)) {
                // Only direct children are checked, in index order, and the loop stops at the
                // first child that handles the event.
                if ((mTarget instanceof ViewGroup) && (mTarget instanceof IShortcutKey)) {
                    ViewGroup group = (ViewGroup) mTarget;
                    int count = group.getChildCount();
                    for (int i = 0; i < count && !handled; i++) {
                        View child = group.getChildAt(i);
                        if (child instanceof IShortcutKey) {
                            IShortcutKey shortcutKey = (IShortcutKey) child;
                            handled = shortcutKey.dispatchCustomKeyShortcutEvent(event);
                        }
                    }
                }
            } else {
                handled = true;
            }
        }
        return handled;
    }

    public void setOnShortcutKeyClickListener(OnShortcutKeyClickListener onShortcutKeyClickListener) {
        mOnShortcutKeyClickListener = onShortcutKeyClickListener;
    }

    public void setOnInterruptShortcutListener(OnInterruptShortcutListener onInterruptShortcutListener) {
        mOnInterruptShortcutListener = onInterruptShortcutListener;
    }

    public void setShortcutEnable(boolean enable) {
        this.mShortcutEnable = enable;
    }

    public boolean isShortcutEnable() {
        return mShortcutEnable;
    }
}
