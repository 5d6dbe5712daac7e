package com.milavan.wireless.sdk.uikit.shortcut;

import android.view.KeyEvent;
import android.view.MotionEvent;

/** Sees each key and touch event an activity dispatches. */
public interface IDispatchEventListener {
    void dispatchKeyEvent(KeyEvent event);

    void dispatchTouchEvent(MotionEvent event);
}
