/*
 * Shows the batch receiving Weex page by giving the base Weex fragment the page URL from
 * ZFBWeexManager.
 */
package com.milavan.android.zfb.fragment.receive;

import com.milavan.android.zfb.weex.BaseWeexFragment;
import com.milavan.android.zfb.weex.ZFBWeexManager;

/**
 * Weex 页面:揽件批量入库
 *
 **/

public class ReceivingBatchFragment extends BaseWeexFragment {

    @Override
    protected String getWeexUrl() {
        return ZFBWeexManager.getWxPageReceivingBatchUrl();
    }

}
