package com.milavan.wireless.sdk.uikit.shortcut;

import android.view.KeyEvent;

import com.milavan.android.zfb.helper.ShortcutHelper;

/** A view that a hardware key (its shortcut key code) clicks, and that passes keys on to its children. */
public interface IShortcutKey {

    void setOnShortcutKeyClickListener(ShortcutHelper.OnShortcutKeyClickListener listener);

    boolean dispatchCustomKeyShortcutEvent(KeyEvent event);

    void setShortcutKeyCode(int shortcutKeyCode);

    void setShortcutEnable(boolean shortcutEnable);

    /** Asked first for every shortcut key event; views that offer no such hook take none. */
    default void setOnInterruptShortcutListener(ShortcutHelper.OnInterruptShortcutListener listener) {
    }
}
