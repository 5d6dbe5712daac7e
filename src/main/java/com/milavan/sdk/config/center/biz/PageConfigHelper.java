/*
 * Reads the splash entry from the config center, parses it into BizData and returns it only while
 * its strategy time window contains the current time. Otherwise, or on any parse error, it returns
 * null.
 */
package com.milavan.sdk.config.center.biz;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.milavan.sdk.config.center.ConfigCenter;
import com.milavan.sdk.config.center.ConfigModel;
import com.milavan.sdk.config.center.bean.BizData;
import com.milavan.sdk.config.center.bean.Strategy;

public class PageConfigHelper {

    private static final String KEY_SPLASH = "config-welcome";

    public static BizData getSplashConfig(Context context) {
        ConfigModel configModel = ConfigCenter.getConfigByHandleNameAndKey(context, ConfigCenter.HANDLE_CONFIG_CENTER, KEY_SPLASH);
        if (configModel != null && !TextUtils.isEmpty(configModel.getPage_url())) {
            try {
                // Stored values have quotes escaped as &quot; and are URL-encoded. The quotes are
                // restored before decoding, and parse errors give null.
                BizData bizData = JSON.parseObject((Uri.decode(configModel.getPage_url().replace("&quot;", "\""))), BizData.class);
                if (bizData != null && isStrategyHit(bizData)) {
                    return bizData;
                }
            } catch (Exception e) {

            }
        }
        return null;
    }

    /**
     * A negative start or end leaves that side of the window open, and both bounds are inclusive.
     * With start 1000 and end 2000, the times 999 and 2001 miss, while 1000 and 2000 hit.
     */
    private static boolean isStrategyHit(BizData bizData) {
        Strategy strategy = bizData.getStrategy();
        if (strategy == null) {
            return true;
        }
        long current = System.currentTimeMillis();

        if (strategy.getStart() >= 0 && current < strategy.getStart()) {
            return false;
        }

        return strategy.getEnd() < 0 || current <= strategy.getEnd();
    }
}
