/*
 * Reads, at init time, whether the mobile card is shown and the persisted root flag; the getter
 * returns false until init runs.
 */
package com.milavan.ntms.app.main;

import android.content.Context;

import com.milavan.middleware.common.utils.DebugVariable;
import com.milavan.middleware.common.utils.SPUtils;

public class MainConfig {

    private static boolean mIsShowMobileCard;

    public static void init(Context context){
        mIsShowMobileCard = context.getResources().getBoolean(R.bool.main_open_mobile_card);

        // The root flag is read from preferences and defaults to false when it was never saved.
        DebugVariable.sIsRootNow = SPUtils.instance().getBoolean("sp_key_is_root",false);

    }

    public static boolean isShowMobileCard() {

        return mIsShowMobileCard;
    }
}
