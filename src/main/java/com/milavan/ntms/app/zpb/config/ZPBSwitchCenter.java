package com.milavan.ntms.app.zpb.config;

import com.alibaba.fastjson.JSONObject;
import com.milavan.middleware.common.config.Config;

/**
 * The courier app's on/off switches, read by key from the remote common config
 * (zpb_common_config); a key the config does not hold, or an unreadable value, gives the default.
 */
public class ZPBSwitchCenter {

    public static boolean getSwitchOn(String key, boolean defaultValue) {
        try {
            JSONObject config = Config.getOrangeConfig();
            if (config == null || !config.containsKey(key)) {
                return defaultValue;
            }
            Boolean value = config.getBoolean(key);
            return value == null ? defaultValue : value;
        } catch (Exception e) {
            return defaultValue;
        }
    }
}
