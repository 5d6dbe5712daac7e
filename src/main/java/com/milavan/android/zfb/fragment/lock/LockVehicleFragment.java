/*
 * Supplies BaseWeexFragment with the page URL that ZFBWeexManager returns for vehicle locking.
 */
package com.milavan.android.zfb.fragment.lock;

import com.milavan.android.zfb.weex.BaseWeexFragment;
import com.milavan.android.zfb.weex.ZFBWeexManager;

/**
 * 锁车
 */
public class LockVehicleFragment extends BaseWeexFragment {

    @Override
    protected String getWeexUrl() {
        return ZFBWeexManager.getWxPageLockVehicleUrl();
    }

}
