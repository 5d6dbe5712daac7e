/*
 * Supplies BaseWeexFragment with the page URL that ZFBWeexManager returns for container unlocking.
 */
package com.milavan.android.zfb.fragment.lock;

import com.milavan.android.zfb.weex.BaseWeexFragment;
import com.milavan.android.zfb.weex.ZFBWeexManager;

/**
 * 解封容器
 */
public class UnlockContainerFragment extends BaseWeexFragment {

    @Override
    protected String getWeexUrl() {
        return ZFBWeexManager.getWxPageUnlockContainerUrl();
    }
}
