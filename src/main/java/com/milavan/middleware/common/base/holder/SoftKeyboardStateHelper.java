/*
 * Watches every layout pass of a root view and turns the gap between the root view's height and
 * the visible window frame into keyboard opened and closed events. The constructor registers with
 * the view tree observer. onGlobalLayout compares the gap with a threshold and flips a single
 * opened flag. destroy unregisters and drops the listeners, while setActive pauses detection
 * without unregistering.
 */
package com.milavan.middleware.common.base.holder;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.LinkedList;
import java.util.List;

/**
 * Tells listeners when the soft keyboard opens or closes, from the height the window loses to it.
 */
public class SoftKeyboardStateHelper implements ViewTreeObserver.OnGlobalLayoutListener {

    public interface SoftKeyboardStateListener {
        void onSoftKeyboardOpened(int keyboardHeightInPx);

        void onSoftKeyboardClosed();
    }

    /** a layout change smaller than this is not a keyboard */
    private static final int MIN_KEYBOARD_HEIGHT_PX = 150;

    private final List<SoftKeyboardStateListener> listeners = new LinkedList<SoftKeyboardStateListener>();
    private final View activityRootView;
    private boolean isSoftKeyboardOpened;
    private boolean active = true;

    public SoftKeyboardStateHelper(View activityRootView) {
        this.activityRootView = activityRootView;
        if (activityRootView != null) {
            activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        }
    }

    @Override
    public void onGlobalLayout() {
        if (!active || activityRootView == null) {
            return;
        }
        Rect r = new Rect();
        activityRootView.getWindowVisibleDisplayFrame(r);
        // Example: a root height of 1920 and a visible frame from 0 to 1100 give a gap of 820,
        // which is above 150, so an opened event carries 820.
        int heightDiff = activityRootView.getRootView().getHeight() - (r.bottom - r.top);
        // The flag makes each change notify once, so further layouts with the keyboard still open
        // fire nothing; a gap of exactly 150 neither opens nor closes.
        if (!isSoftKeyboardOpened && heightDiff > MIN_KEYBOARD_HEIGHT_PX) {
            isSoftKeyboardOpened = true;
            // Iterating over a copy lets a listener remove itself inside its callback without
            // breaking the loop.
            for (SoftKeyboardStateListener listener : new LinkedList<SoftKeyboardStateListener>(listeners)) {
                listener.onSoftKeyboardOpened(heightDiff);
            }
        } else if (isSoftKeyboardOpened && heightDiff < MIN_KEYBOARD_HEIGHT_PX) {
            isSoftKeyboardOpened = false;
            for (SoftKeyboardStateListener listener : new LinkedList<SoftKeyboardStateListener>(listeners)) {
                listener.onSoftKeyboardClosed();
            }
        }
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void addSoftKeyboardStateListener(SoftKeyboardStateListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeSoftKeyboardStateListener(SoftKeyboardStateListener listener) {
        listeners.remove(listener);
    }

    public void destroy() {
        listeners.clear();
        if (activityRootView != null) {
            activityRootView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }
    }
}
