package com.milavan.wireless.sdk.uikit.shortcut;

import android.view.KeyEvent;

/** Sees each key event an activity dispatches. */
public interface IDispatchEventListener {
    boolean dispatchKeyEvent(KeyEvent event);
}
