/*
 * Sends ZPB users who have neither shown products nor a cpCode to the auth guide Weex page. It
 * also supplies the login user info to callers, from the local store when present or from a
 * network request otherwise, through UserCertified.Callback.
 */
package com.milavan.android.cnwhapp.launcher.main.userauth;

import android.content.Context;
import android.text.TextUtils;

import com.milavan.android.login.CNUserInfoStore;
import com.milavan.bgx.protocol.Action;
import com.milavan.loginsdk.network.response.CnUserInfo;
import com.milavan.middleware.common.config.Config;
import com.milavan.middleware.common.entity.user.UserManager;
import com.milavan.middleware.common.hybrid.weex.WeexPageManager;
import com.milavan.middleware.common.permission.PermissionManager;

import java.util.List;

public class UserAuthChecker {

    public static void check(Context context) {

        if (!Config.isZpb()) {
            return;
        }

        List<?> showGps = PermissionManager.getShowProducts();

        String cpCode = UserManager.getCpCode();

        // The guide opens only when both are missing; either a shown product or a non-empty cpCode
        // skips it.
        if (showGps.size() == 0 && TextUtils.isEmpty(cpCode)) {
            gotoUserAuthGuide(context);
        }

    }

    public static void gotoUserAuthGuide(Context context) {
        if (context != null) {
            WeexPageManager.instance().openWeexActivityByPageTag(context,
                    "/zpb/wxPageAuthGuide");
        }
    }

    public static void getCNUserInfo(final UserCertified.Callback<CnUserInfo> callback) {
        CnUserInfo cnUserInfo = CNUserInfoStore.getUserInfo();
        // A stored user info is handed back at once and synchronously; otherwise the callback
        // fires later, when the request answers.
        if (cnUserInfo != null) {
            if (callback != null) {
                callback.onBack(cnUserInfo);
            }
        } else {
            CNUserInfoStore.requestUserInfo(new Action<CnUserInfo>() {
                @Override
                public void onAction(CnUserInfo cnUserInfo) {
                    if (callback != null) {
                        callback.onBack(cnUserInfo);
                    }
                }

                @Override
                public void onFail(String s, String s1) {
                    if (callback != null) {
                        // On failure the callback receives null, so callers must handle a null
                        // user info.
                        callback.onBack(null);
                    }
                }
            });
        }

    }
}
