/*
 * Supplies the common sorting page URL from ZFBWeexManager to BaseWeexFragment through getWeexUrl;
 * everything else comes from the base class.
 */
package com.milavan.android.zfb.fragment.gp;

import com.milavan.android.zfb.weex.BaseWeexFragment;
import com.milavan.android.zfb.weex.ZFBWeexManager;

/***
 * 分拣
 */
public class GPSortingFragment extends BaseWeexFragment {

    @Override
    protected String getWeexUrl() {
        return ZFBWeexManager.getWxPageCommonSortingUrl();
    }
}
