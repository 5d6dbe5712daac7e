/*
 * Turns a page name into a page URL by looking it up in the Phoenix target map, using a key that
 * depends on the environment set in the Router config.
 */
package com.milavan.android.cnwhapp.launcher.main.util;

import com.milavan.bgx.bgxcommon.SDKEnv;
import com.milavan.phoenix.Phoenix;
import com.milavan.phoenix.Target;
import com.milavan.sdk.router.Router;

public class FounderUtil {

    public static String getPageUrl( final String pageName ) {
        Target target = Phoenix.getTargetMap().get( toKey( pageName ) );
        return target.getPageUrl();
    }

    private static String toKey( String pageName ) {
        // For a page named "orders", the key is "orders_daily" under DAILY, "orders_prerelease"
        // under PRE_ONLINE, and "orders" in any other environment.
        if( Router.CONFIG.env == SDKEnv.DAILY ) {
            return pageName + "_daily";
        }
        else if( Router.CONFIG.env == SDKEnv.PRE_ONLINE ) {
            return pageName + "_prerelease";
        }
        else {
            return pageName;
        }
    }
}
