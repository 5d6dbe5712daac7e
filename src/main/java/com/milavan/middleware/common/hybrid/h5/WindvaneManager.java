/*
 * Sets WindVane's environment from Config, checking daily first, then pre-release, else online, so
 * daily wins if both flags are set. It turns WindVane's log on or off by Config and registers the
 * navigation and share bridge plugins under their names. Pages can reach these plugins only after
 * init has registered them.
 */
package com.milavan.middleware.common.hybrid.h5;

import android.app.Application;
import android.taobao.windvane.WindVaneSDK;
import android.taobao.windvane.config.EnvEnum;
import android.taobao.windvane.jsbridge.WVPluginManager;

import com.milavan.middleware.common.config.Config;
import com.milavan.middleware.common.hybrid.h5.plugin.NavPlugin;
import com.milavan.middleware.common.hybrid.h5.plugin.SharePlugin;

/**
 * Sets WindVane up for the app's environment and log switch, and registers the app's H5 plugins.
 */
public class WindvaneManager {

    private static final WindvaneManager sInstance = new WindvaneManager();

    public static WindvaneManager getInstance() {
        return sInstance;
    }

    public void init(Application application) {
        if (Config.isDaily()) {
            WindVaneSDK.setEnvMode(EnvEnum.DAILY);
        } else if (Config.isPrepare()) {
            WindVaneSDK.setEnvMode(EnvEnum.PRE);
        } else {
            WindVaneSDK.setEnvMode(EnvEnum.ONLINE);
        }
        WindVaneSDK.openLog(Config.showLog());
        WVPluginManager.registerPlugin(NavPlugin.PLUGIN_NAME, NavPlugin.class);
        WVPluginManager.registerPlugin(SharePlugin.PLUGIN_NAME, SharePlugin.class);
    }
}
