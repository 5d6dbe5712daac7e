/*
 * Background-image config for the login page: keeps its JSON under one key and the picture URL
 * under another. It stores no display time, and clears itself by writing an empty string that
 * validCheck treats as invalid.
 */
package com.milavan.android.login.config;

import com.milavan.middleware.common.utils.SPUtils;

public class LoginBackgroundConfig extends BackGroundConfig

{
    private static final String CONFIG_KEY = "loginPageImg";

    @Override
    public String getConfigKey() {
        return CONFIG_KEY;
    }

    private static final String LOGIN_BG_URL = "LOGIN_BG_URL";

    @Override
    public String getUrlStorageKey() {
        return LOGIN_BG_URL;
    }

    @Override
    public String getUrlDisplayTimeKey() {
        return null;
    }

    public String getBgUrl() {
        return SPUtils.instance().getString(getUrlStorageKey(), null) ;
    }

    @Override
    public void cleanConfig() {
        SPUtils.instance().putString(getConfigKey(), "");

    }
}
