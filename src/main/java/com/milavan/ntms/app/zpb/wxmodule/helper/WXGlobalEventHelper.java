/*
 * Broadcasts a named global event with a response payload to every Weex instance known to the SDK
 * render manager that has not been destroyed.
 */
package com.milavan.ntms.app.zpb.wxmodule.helper;

import com.milavan.one.hybrid.common.module.guoguo.CNWXResponse;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.WXSDKManager;

import java.util.List;

public class WXGlobalEventHelper {

    public static final String PICK_EVENT = "PICK_EVENT";

    public static void sendEvent(String event, CNWXResponse wxResponse) {
        List<WXSDKInstance> instanceList = WXSDKManager.getInstance().getWXRenderManager().getAllInstances();
        // A null or empty instance list ends the call without building any payload.
        if (instanceList == null || instanceList.size() == 0) {
            return;
        }
        for (WXSDKInstance wxInstance : instanceList) {
            // Destroyed instances are skipped, and CNWXResponse.getResponseMap is called once for
            // each live instance.
            if (!wxInstance.isDestroy()) {
                wxInstance.fireGlobalEventCallback(event, CNWXResponse.getResponseMap(wxResponse));
            }
        }
    }
}
