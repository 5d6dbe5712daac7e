/*
 * Gives Weex pages the system locale: whether it is Chinese, its language and its country, each
 * sent once to the callback as LocalizationUtil returns it.
 */
package com.milavan.android.weex.module;

import com.milavan.middleware.common.utils.LocalizationUtil;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;

/**
 * 主要用于获取系统信息
 */
public class TMSSystemModule extends TMSWeexBaseModule {

    @JSMethod
    public void isSystemChinese(JSCallback callback) {
        invokeCallBack(callback, LocalizationUtil.isSystemChinese());
    }

    @JSMethod
    public void getLanguage(JSCallback callback) {
        invokeCallBack(callback, LocalizationUtil.getLanguage());
    }

    @JSMethod
    public void getCountry(JSCallback callback) {
        invokeCallBack(callback, LocalizationUtil.getCountry());
    }
}
