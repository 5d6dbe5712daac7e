package com.milavan.weexoctopus;

import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.common.WXException;

/**
 * Weex side of Octopus: lets Weex pages show the rule-driven notice banner as the
 * "octopus-notice" component.
 */
public class OctopusWeex {

    public static void init() {
        try {
            WXSDKEngine.registerComponent("octopus-notice", OctopusNoticeComponent.class);
        } catch (WXException e) {
            e.printStackTrace();
        }
    }
}
