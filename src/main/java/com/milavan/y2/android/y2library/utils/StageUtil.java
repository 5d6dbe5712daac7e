/*
 * Maps the middleware Config flags to a Stage. Daily is checked before prepare, so if both are
 * true the result is DAILY, and ONLINE is returned when neither is.
 */
package com.milavan.y2.android.y2library.utils;

import com.milavan.middleware.common.config.Config;

public class StageUtil {

    public enum Stage {
        ONLINE,
        PREPARE,
        DAILY,
    }

    private static final String TAG = "StageUtil";

    public static Stage getStage() {
        if (Config.isDaily()) {
            return Stage.DAILY;
        } else if (Config.isPrepare()) {
            return Stage.PREPARE;
        } else {
            return Stage.ONLINE;
        }
    }

}
