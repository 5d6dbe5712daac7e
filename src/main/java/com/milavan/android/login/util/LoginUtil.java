/*
 * Logs the user out, then opens the app's login screen and resets SimpleHomeConfig, in that order.
 */
package com.milavan.android.login.util;

import android.content.Context;

import com.milavan.android.login.activity.LoginManager;
import com.milavan.middleware.common.XCommonManager;
import com.milavan.middleware.common.config.SimpleHomeConfig;

public class LoginUtil {

    public static void loginOut(Context context){
        LoginManager.doLogout();
        XCommonManager.openAppLogin(context);
        SimpleHomeConfig.reset();
    }
}
