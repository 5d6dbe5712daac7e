/*
 * Fills the inherited BgxConfig fields for the given application from the Config helpers. debug is
 * fixed to false, and the black boxes come from a CSAppKeySupplier built for the current SDK
 * environment.
 */
package com.milavan.android.zpb;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.milavan.bgx.bgxcommon.BgxConfig;
import com.milavan.middleware.common.config.Config;
import com.milavan.sdk.common.security.CSAppKeySupplier;

public class ZPBConfigService extends BgxConfig{

    public void init(Application application){

        // application and context are set to the same object.
        this.application = application;
        this.context = application;
        this.appKey = Config.getAppKey(application);
        this.appVersion = Config.getVersion();
        this.channel = Config.getOriginalTtid();
        this.evn = Config.getSDKEnv();
        this.debug = false;
        CSAppKeySupplier csAppKeySupplier = new CSAppKeySupplier(this.application, Config.getSDKEnv());
        this.blackBoxes = csAppKeySupplier.getBlackBoxes();
    }

    /**
     * Checks FLAG_DEBUGGABLE in the application info; any exception gives false.
     */
    private boolean isDebug(Context context) {

        try {
            if( (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE ) != 0 ){
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }
}
