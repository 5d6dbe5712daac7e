/*
 * Caches the login SDK's user info, keyed by the current CN SDK session. requestUserInfo fetches
 * it through XLoginMoudle and stores it under the session present when the response arrives.
 * getUserInfo looks up the session current at call time, so after a session change it returns null
 * until the next request.
 */
package com.milavan.android.login;

import android.text.TextUtils;

import com.milavan.bgx.protocol.Action;
import com.milavan.loginsdk.network.response.CnUserInfo;
import com.milavan.middleware.common.entity.user.UserManager;
import com.milavan.middleware.common.utils.LogUtil;
import com.milavan.sdk.common.util.ContextUtil;

import java.util.LinkedHashMap;
import java.util.Map;

public class CNUserInfoStore {

    public static final String TAG = "CNUserInfoStore ";

    private static Map<String, CnUserInfo> mSidUserInfoStore = new LinkedHashMap<>();

    public static void requestUserInfo(final Action<CnUserInfo> callback) {
        XLoginMoudle.getUserInfo(ContextUtil.getContext(), new Action<CnUserInfo>() {
            @Override
            public void onAction(CnUserInfo userInfo) {
                // The map is cleared on every successful response, so it holds at most one entry.
                mSidUserInfoStore.clear();

                String sessionCode = UserManager.getCnsdkSession();
                log("requestUserInfo#onSuccess (userId)= " + (userInfo != null ? userInfo.getCnUserId() : null));

                // With an empty session the result is dropped, and the callback gets neither
                // onAction nor onFail.
                if (!TextUtils.isEmpty(sessionCode)) {
                    mSidUserInfoStore.put(sessionCode, userInfo);

                    if (callback != null) {
                        callback.onAction(userInfo);
                    }
                }
            }

            @Override
            public void onFail(String errorCode, String errorMessage) {
                log("requestUserInfo#onFailure (code,msg)= " + errorCode + "," + errorMessage);
                if (callback != null) {
                    callback.onFail(errorCode, errorMessage);
                }
            }
        });
    }

    public static CnUserInfo getUserInfo() {
        String sessionCode = UserManager.getCnsdkSession();
        if (! TextUtils.isEmpty(sessionCode)) {
            return mSidUserInfoStore.get(sessionCode);
        }
        return null;
    }

    public static void log(String msg) {
        LogUtil.d(TAG + msg);
    }
}
