// Stands in for the BindingX Weex plugin (gesture/animation bindings run in JS; none here):
// register() records that the plugin was registered.
package com.alibaba.android.bindingx.plugin.weex;

import com.taobao.weex.common.WXException;

public class BindingX {

    private static volatile boolean sRegistered;

    public static void register() throws WXException {
        sRegistered = true;
    }

    public static boolean isRegistered() {
        return sRegistered;
    }
}
