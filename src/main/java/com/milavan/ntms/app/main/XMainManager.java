/*
 * Singleton that sets up app-wide services when the application starts and releases the location
 * config when the app shuts down.
 */
package com.milavan.ntms.app.main;

import android.app.Application;

import com.milavan.auth.CNAuthSdkManager;
import com.milavan.auth.sign.SecurityHelper;
import com.milavan.middleware.common.config.Config;

public class XMainManager {

    public boolean isCNAuth;

    private static final XMainManager instance = new XMainManager();
    private XMainManager() {
    }

    public static XMainManager getInstance() {
        return instance;
    }


    /**
     * Initializes the location config, then SecurityHelper, then the auth SDK with the build
     * environment and log setting from Config.
     */
    public void onInit(Application application) {
        LocationConfigParser.instance.init(application);
        SecurityHelper.initialize(application);
        CNAuthSdkManager.instance().init(application,
                Config.getBuildEnv(),
                Config.showLog());
    }

    public void onDestory() {
        LocationConfigParser.instance.destory();
    }

}
