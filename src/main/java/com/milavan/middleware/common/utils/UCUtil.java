package com.milavan.middleware.common.utils;

/**
 * Whether pages open in the UC web core: the "uccore" switch of the remote config, which
 * Config.parseConfig keeps in SPUtils.
 */
public class UCUtil {

    public static boolean isUCEnable() {
        return SPUtils.instance().getBoolean("key_uccore_enable", false);
    }
}
