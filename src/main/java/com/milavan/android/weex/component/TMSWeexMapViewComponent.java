package com.milavan.android.weex.component;

import com.milavan.ntms.app.zyb.weex.WXMapEnhance;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXVContainer;

/**
 * The <weex-amap> Weex component, as registered at start-up: the map view of the repository's
 * Weex pages (WXMapEnhance, "mapview"), registered under this name.
 */
public class TMSWeexMapViewComponent extends WXMapEnhance {

    public TMSWeexMapViewComponent(WXSDKInstance instance, WXVContainer parent, boolean isLazy, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }
}
