/*
 * Stubs the hybrid container's title-bar hooks: setTiTle reports success whenever a title model is
 * given, without applying it anywhere, and setRightBarItem always reports false and changes
 * nothing.
 */
package com.milavan.middleware.common.hybrid;

import android.content.Context;
import android.taobao.windvane.webview.IWVWebView;

import com.milavan.wireless.hybrid.model.HybridUIRightBarModel;
import com.milavan.wireless.hybrid.model.HybridUITitleModel;
import com.milavan.wireless.hybrid.service.HybridUIService;

public class HybridUIServiceImpl implements HybridUIService {
    @Override
    public boolean setTiTle(Context context, HybridUITitleModel hybridUITitleModel) {
        return hybridUITitleModel != null;
    }

    @Override
    public boolean setRightBarItem(Context context, IWVWebView iwvWebView, HybridUIRightBarModel hybridUIRightBarModel) {
        return false;
    }
}
