package com.milavan.ntms.app.main.weex.component;

import com.milavan.ntms.app.zyb.weex.WeexWebEnhance;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXVContainer;

/**
 * The "CNWeb" Weex component: a web page (src) or raw HTML (data) in the template. It is the web
 * component of the repository (WeexWebEnhance), registered under this name.
 */
public class WeexWebComponent extends WeexWebEnhance {

    public WeexWebComponent(WXSDKInstance instance, WXVContainer parent, String instanceId, boolean isLazy, BasicComponentData basicComponentData) {
        super(instance, parent, instanceId, isLazy, basicComponentData);
    }

    public WeexWebComponent(WXSDKInstance instance, WXVContainer parent, boolean isLazy, BasicComponentData basicComponentData) {
        super(instance, parent, isLazy, basicComponentData);
    }

    public WeexWebComponent(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }

    public WeexWebComponent(WXSDKInstance instance, WXVContainer parent, int type, BasicComponentData basicComponentData) {
        super(instance, parent, type, basicComponentData);
    }
}
