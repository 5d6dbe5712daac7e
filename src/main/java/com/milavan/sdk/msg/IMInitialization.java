package com.milavan.sdk.msg;

import android.content.Context;
import android.util.Log;

import com.milavan.bgx.bgxcommon.SDKEnv;
import com.milavan.sdk.user.entity.User;
import com.milavan.wireless.im.IMServiceEngine;
import com.milavan.wireless.im.contact.Contact;
import com.milavan.wireless.im.module.monitor.StatisticsModuleCreator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The app's entry to the IM engine: set it up at start, load the message pages' images, and bind
 * it to the user who signed in.
 */
public class IMInitialization {

    private static final String TAG = "IMInitialization";

    private IMInitialization() {
    }

    public static void initIMEngine(Context context, SDKEnv env, String appName, StatisticsModuleCreator statistics) {
        IMServiceEngine.getInstance().init(context, env, appName, statistics);
    }

    /** Sets up the image loader with its defaults, unless that was done already. */
    public static void initImageLoader(Context context) {
        if (context == null || ImageLoader.getInstance().isInited()) {
            return;
        }
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
    }

    /** Binds the IM to the signed-in user (its numeric user id and name). */
    public static void login(Context context, User user) {
        if (user == null) {
            return;
        }
        Contact contact = new Contact();
        try {
            contact.setUserId(Long.parseLong(user.getUserId()));
        } catch (NumberFormatException e) {
            Log.w(TAG, "user id is not numeric: " + user.getUserId());
            return;
        }
        contact.setName(user.getName());
        IMServiceEngine.getInstance().login(contact);
    }
}
