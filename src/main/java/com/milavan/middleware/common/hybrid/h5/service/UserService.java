/*
 * Serves the signed-in user's data to web pages from UserManager in three shapes: the whole
 * UserData serialized by Gson, a login bundle with app key, session token, site id and selected
 * user fields, or the session token alone. Each method builds one WVResult and answers the
 * callback once, with a bare or partly filled error on failure.
 */
package com.milavan.middleware.common.hybrid.h5.service;

import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;

import com.milavan.android.log.CNLog;
import com.milavan.middleware.common.config.Config;
import com.milavan.middleware.common.entity.user.UserData;
import com.milavan.middleware.common.entity.user.UserManager;
import com.milavan.middleware.mtop.AppMtopManager;
import com.milavan.sdk.common.util.ContextUtil;
import com.google.gson.Gson;

import org.json.JSONObject;

public class UserService {
    public static void getUserData(WVCallBackContext callback) {
        try {
            WVResult result = new WVResult();

            UserData userData = UserManager.getUserData();
            // Gson writes the UserData fields as one JSON text, sent to JS as a string under
            // userData rather than a nested object; a null user serializes to the text null.
            String userDataStr = new Gson().toJson(userData);
            CNLog.d("senddatatojs:" + userDataStr);
            result.addData("userData", userDataStr);

            callback.success(result);
        } catch (Exception e) {
            callback.error();
        }
    }

    public static void getLoginData(WVCallBackContext callback) {
        WVResult result = new WVResult();

        try {
            UserData userData = UserManager.getUserData();
            // Without a stored user the call fails at once; a user whose getUserInfo is null
            // throws below and ends in the catch.
            if (userData == null) {
                callback.error();
                return;
            }

            // userInfo is passed as a JSONObject, unlike the string that getUserData sends.
            JSONObject userInfoJson = new JSONObject();
            userInfoJson.put("name", userData.getUserInfo().getName());
            userInfoJson.put("loginId", userData.getUserInfo().getLoginId());
            userInfoJson.put("userId", userData.getUserInfo().getUserId());
            userInfoJson.put("phone", userData.getUserInfo().getPhone());
            userInfoJson.put("role", userData.getUserInfo().getRole());
            userInfoJson.put("cpCode", userData.getUserInfo().getCpCode());

            String cn_sdk_session = UserManager.getCnsdkSession();

            result.addData("loginAppKey", AppMtopManager.getAppKey(ContextUtil.getContext()));
            result.addData("loginToken", cn_sdk_session);
            result.addData("siteId", UserManager.getDefaultDistCenterId());
            result.addData("userInfo", userInfoJson);

            callback.success(result);
        } catch (Exception e) {
            CNLog.e("", e);
            // The error result carries whatever fields were added before the exception.
            callback.error(result);
        }
    }

    /**
     * Sends only the session token, the same value getLoginData returns as loginToken.
     */
    public static void getCNLoginSid(WVCallBackContext callback) {
        try {
            WVResult result = new WVResult();
            if (Config.showLog()) {
                // the session id itself is a secret and is not logged
                CNLog.d("sid requested");
            }
            result.addData("cn_sdk_session", UserManager.getCnsdkSession());

            callback.success(result);
        } catch (Exception e) {
            callback.error();
        }
    }
}
