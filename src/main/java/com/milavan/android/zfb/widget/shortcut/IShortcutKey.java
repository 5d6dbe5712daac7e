package com.milavan.android.zfb.widget.shortcut;

/** The zfb widgets' shortcut view: the same type as the widgets' IShortcutKey. */
public interface IShortcutKey extends com.milavan.wireless.sdk.uikit.shortcut.IShortcutKey {
}
