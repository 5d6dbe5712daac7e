// Stand-in for the Taobao login SDK (com.taobao.login4android), which no registry serves.
// A plain stand-in: it keeps what it is initialised with and signs nobody in, so getUserId is null.
package com.taobao.login4android;

import android.content.Context;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.ali.user.mobile.info.AppInfo;
import com.taobao.login4android.constants.LoginEnvType;

public class Login {
    private static final String NO_USER = null;

    public static void init(Context context, String ttid, String appVersion, LoginEnvType envType) {
        DataProviderFactory.setApplicationContext(context);
        DataProviderFactory.getDataProvider().setTTID(ttid);
        DataProviderFactory.getDataProvider().setEnvType(envType == null ? 3 : envType.getSdkEnvType());
        AppInfo.getInstance().setAppVersion(appVersion);
    }

    public static String getUserId() {
        return NO_USER;
    }
}
