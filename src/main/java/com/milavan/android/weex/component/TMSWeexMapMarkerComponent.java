package com.milavan.android.weex.component;

import android.view.View;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXVContainer;

/**
 * The <weex-amap-marker> Weex component, as registered at start-up. No page template or caller in the
 * repository shows its attributes or events, so it has only the constructor Weex builds it with.
 */
public class TMSWeexMapMarkerComponent extends WXComponent<View> {

    public TMSWeexMapMarkerComponent(WXSDKInstance instance, WXVContainer parent, boolean isLazy, BasicComponentData basicComponentData) {
        super(instance, parent, isLazy, basicComponentData);
    }
}
