package com.milavan.middleware.common.hybrid.h5;

import android.app.Application;
import android.taobao.windvane.WindVaneSDK;
import android.taobao.windvane.config.EnvEnum;

import com.milavan.middleware.common.config.Config;

/**
 * Sets WindVane up for the app's environment and log switch.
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
    }
}
