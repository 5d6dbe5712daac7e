package com.milavan.sdk.msg;

import android.content.Context;

import com.milavan.bgx.bgxcommon.SDKEnv;
import com.milavan.sdk.user.entity.User;
import com.milavan.wireless.im.IMServiceEngine;
import com.milavan.wireless.im.module.monitor.StatisticsModuleCreator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Sets up the IM of the message pages: the engine at start, its image loader, and the user at
 * login.
 */
public class IMInitialization {

    public static boolean initIMEngine(Context context, SDKEnv env, String appName, StatisticsModuleCreator creator) {
        return IMServiceEngine.getInstance().init(context, env, appName, creator == null ? null : creator.getModule());
    }

    /**
     * The message pages load avatars and pictures through the shared image loader; it is set up
     * here unless the app already did.
     */
    public static void initImageLoader(Context context) {
        if (context == null || ImageLoader.getInstance().isInited()) {
            return;
        }
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
    }

    public static void login(Context context, User user) {
        IMServiceEngine.getInstance().login(user == null ? null : user.getUserId());
    }
}
