/*
 * Adds no behaviour of its own. Each constructor passes its arguments unchanged to the matching
 * WXInput constructor, one with an instanceId and one without, so rendering and events are those
 * of Weex's input.
 */
package com.milavan.one.hybrid.common.module.guoguo;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXInput;
import com.taobao.weex.ui.component.WXVContainer;

/**
 * The hybrid pages' text input ("cnc-input"): Weex's input component under the app's tag.
 */
public class CNWeexInput extends WXInput {

    public CNWeexInput(WXSDKInstance instance, WXVContainer parent, String instanceId, boolean isLazy, BasicComponentData basicComponentData) {
        super(instance, parent, instanceId, isLazy, basicComponentData);
    }

    public CNWeexInput(WXSDKInstance instance, WXVContainer parent, boolean isLazy, BasicComponentData basicComponentData) {
        super(instance, parent, isLazy, basicComponentData);
    }
}
