/*
 * Supplies BaseWeexFragment with the page URL that ZFBWeexManager returns for vehicle unlocking.
 */
package com.milavan.android.zfb.fragment.lock;

import com.milavan.android.zfb.weex.BaseWeexFragment;
import com.milavan.android.zfb.weex.ZFBWeexManager;

/**
 * 解封车辆
 */
public class UnlockVehicleFragment extends BaseWeexFragment {

    @Override
    protected String getWeexUrl() {
        return ZFBWeexManager.getWxPageUnlockVehicleUrl();
    }
}
