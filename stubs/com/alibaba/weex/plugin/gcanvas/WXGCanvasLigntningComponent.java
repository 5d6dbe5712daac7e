// Stands in for the GCanvas plugin's <gcanvas> Weex component: a plain view where the GL canvas
// would be.
package com.alibaba.weex.plugin.gcanvas;

import android.content.Context;
import android.view.View;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXVContainer;

public class WXGCanvasLigntningComponent extends WXComponent<View> {

    public WXGCanvasLigntningComponent(WXSDKInstance instance, WXVContainer parent, boolean isLazy, BasicComponentData basicComponentData) {
        super(instance, parent, isLazy, basicComponentData);
    }

    @Override
    protected View initComponentHostView(Context context) {
        return new View(context);
    }
}
