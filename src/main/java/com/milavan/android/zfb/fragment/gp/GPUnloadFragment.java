/*
 * Supplies the unload page URL from ZFBWeexManager to BaseWeexFragment through getWeexUrl; the
 * base class does the rest.
 */
package com.milavan.android.zfb.fragment.gp;

import com.milavan.android.zfb.weex.BaseWeexFragment;
import com.milavan.android.zfb.weex.ZFBWeexManager;

/***
 * 卸车
 */
public class GPUnloadFragment extends BaseWeexFragment {
    @Override
    protected String getWeexUrl() {
        return ZFBWeexManager.getWxPageGpUnloadUrl();
    }
}
