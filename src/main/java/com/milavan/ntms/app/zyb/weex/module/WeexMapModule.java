/*
 * Exposes the module "map" to Weex JavaScript. Both methods parse a comma-separated geometry
 * string with WeexMapUtil and hand the point to StartAction.startOtherNavi with the instance's
 * context. They do nothing when no instance or context is attached.
 */
package com.milavan.ntms.app.zyb.weex.module;

import com.milavan.ntms.app.zyb.activity.StartAction;
import com.milavan.ntms.app.zyb.weex.WeexBaseModule;
import com.milavan.ntms.app.zyb.weex.util.WeexMapUtil;
import com.taobao.weex.common.WXModuleAnno;

public class WeexMapModule extends WeexBaseModule{
    private static final String TAG = WeexLocationModule.class.getSimpleName();

    public static void registerModule(){
        registerModule("map",WeexMapModule.class);
    }

    @WXModuleAnno
    public void openMap(String name, String address, String city, String detail, String geometry) {
        if (mWXSDKInstance != null && mWXSDKInstance.getContext() != null) {
            double[] loc = WeexMapUtil.getLonAndLat(geometry, true);
            // getLonAndLat with true returns {lon, lat}, so index 1 is passed before index 0; for
            // "120.1,30.2" that means 30.2 and then 120.1.
            StartAction.startOtherNavi(mWXSDKInstance.getContext(), name, loc[1], loc[0]);
        }
    }

    @WXModuleAnno
    public void openShowMap(String name, String address, String geometry) {
        if (mWXSDKInstance != null && mWXSDKInstance.getContext() != null) {
            double[] loc = WeexMapUtil.getLonAndLat(geometry, true);

            StartAction.startOtherNavi(mWXSDKInstance.getContext(), name, loc[1], loc[0]);

        }
    }
}
