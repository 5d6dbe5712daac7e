// Stands in for the GCanvas plugin's "gcanvas" Weex module (canvas commands are drawn by a
// native GL renderer that is not here; the module is only registered).
package com.alibaba.weex.plugin.gcanvas;

import com.taobao.weex.common.WXModule;

public class GCanvasLightningModule extends WXModule {
}
