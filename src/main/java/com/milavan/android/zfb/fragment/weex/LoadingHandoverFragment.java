/*
 * Gives BaseWeexFragment its Weex page URL by returning
 * ZFBWeexManager.getWxPageLoadingHandoverUrl() from getWeexUrl, adding nothing else.
 */
package com.milavan.android.zfb.fragment.weex;

import com.milavan.android.zfb.weex.BaseWeexFragment;
import com.milavan.android.zfb.weex.ZFBWeexManager;

public class LoadingHandoverFragment extends BaseWeexFragment {

    @Override
    protected String getWeexUrl() {
        return ZFBWeexManager.getWxPageLoadingHandoverUrl();
    }

}
