/*
 * Background-image config for the splash page, which unlike the login variant also stores a
 * display time next to the picture URL.
 */
package com.milavan.android.login.config;

import com.milavan.middleware.common.utils.SPUtils;

public class SplashBackgroundConfig  extends BackGroundConfig {

    @Override
    public String getConfigKey() {
        return SPLASH_KEY;
    }

    private static final String SPLASH_KEY = "boostrapPageImg";

    private static final String SPLASH_BG_URL = "SPLASH_BG_URL";

    @Override
    public String getUrlStorageKey() {
      return   SPLASH_BG_URL;
    }

    private static final String BG_URL_HOLD_TIME = "BG_URL_HOLD_TIME";
    @Override
    public String getUrlDisplayTimeKey() {
       return BG_URL_HOLD_TIME;
    }

    @Override
    public void cleanConfig() {
        SPUtils.instance().putString(getConfigKey(), "");
    }
    public String getBgUrl() {
        return  SPUtils.instance().getString(getUrlStorageKey(), null) ;
    }

    public long getDisplayTimeMillis() {
        //如果缓存没有 取默认值2000毫秒
        long defaultValue = 2000;
        // The stored value is already in milliseconds; 2000 is returned until an update with a
        // display time has been processed.
        return SPUtils.instance().getLong(getUrlDisplayTimeKey(), defaultValue);
    }
}
