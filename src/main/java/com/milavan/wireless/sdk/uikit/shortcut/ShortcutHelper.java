package com.milavan.wireless.sdk.uikit.shortcut;

import android.view.View;

/** The shortcut-key helper of the widgets: the zfb helper, joined under this name. */
public class ShortcutHelper extends com.milavan.android.zfb.helper.ShortcutHelper {

    public ShortcutHelper(View target) {
        super(target);
    }
}
