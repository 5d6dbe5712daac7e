/*
 * Wraps a set of account and session server calls as static methods on top of the Mtop SDK. Each
 * method fills a request data object, builds it with Mtop.instance(context), sets HTTPSECURE,
 * attaches a finish listener and fires asyncRequest, so results reach the caller's CNLoginCallback
 * later from that listener. Each listener first rejects an event without a response, then either
 * reads the 'data' field of the body on API success or maps the server retCode to a failure.
 * Session state is shared through SharedPreferencesUtils: login, refreshSessionId and
 * switchSession write the refresh token, sid and session time, and logout, changePassword and the
 * invalid-token path clear them. getUserInfo, changePassword, refreshSessionId and login hand off
 * to CNLoginManager for a fresh login or a password change, passing the caller's callback along.
 */
package com.milavan.loginsdk.network;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.sdk.android.openaccount.OpenAccountSDK;
import com.alibaba.sdk.android.openaccount.OpenAccountService;
import com.alibaba.sdk.android.openaccount.callback.SSOResultCallback;
import com.milavan.loginsdk.CNLoginManager;
import com.milavan.loginsdk.data.ErrorCode;
import com.milavan.loginsdk.data.ErrorMsg;
import com.milavan.loginsdk.network.callback.CNLoginCallback;
import com.milavan.loginsdk.network.request.MTopCNBindAccountData;
import com.milavan.loginsdk.network.request.MTopCNUnbindAccountData;
import com.milavan.loginsdk.network.request.MtopCNBGXBindUsersData;
import com.milavan.loginsdk.network.request.MtopCNCheckIdentifyData;
import com.milavan.loginsdk.network.request.MtopCNFindPasswordData;
import com.milavan.loginsdk.network.request.MtopCNGetCpAccountsData;
import com.milavan.loginsdk.network.request.MtopCNGetDeviceAndUserInfoData;
import com.milavan.loginsdk.network.request.MtopCNGetOATokenData;
import com.milavan.loginsdk.network.request.MtopCNGetUserInfoData;
import com.milavan.loginsdk.network.request.MtopCNLoginData;
import com.milavan.loginsdk.network.request.MtopCNLogoutData;
import com.milavan.loginsdk.network.request.MtopCNRefreshSidData;
import com.milavan.loginsdk.network.request.MtopCNSwitchSessionData;
import com.milavan.loginsdk.network.request.MtopCNValidRegisterData;
import com.milavan.loginsdk.network.response.CnCpAccount;
import com.milavan.loginsdk.network.response.CnUserInfo;
import com.milavan.loginsdk.network.response.DeviceAndUserInfo;
import com.milavan.loginsdk.support.CNLog;
import com.milavan.loginsdk.support.SharedPreferencesUtils;

import java.util.Date;
import java.util.List;

import mtopsdk.mtop.common.MtopCallback;
import mtopsdk.mtop.common.MtopFinishEvent;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.domain.ProtocolEnum;
import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.intf.MtopBuilder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MtopCNLoginRequest {
    /**
     * Log tag passed to CNLog and Log in this class; a few calls log without it and go through the
     * single-argument CNLog overloads.
     */
    private static final String TAG = "CNLoginSDK";
    /**
     * Server retCode strings compared against MtopResponse.getRetCode(). The session codes make
     * getUserInfo log in again and make logout treat the session as already gone, and
     * INVALID_TOKEN_CODE clears stored credentials in getUserInfo and refreshSessionId.
     */
    private static final String SESSIONID_EMPTY_CODE = "ERR204"; // sessionId为空
    private static final String SESSIONID_NOT_EXIST_CODE = "ERR205"; // sessionId不存在
    private static final String SESSIONID_ILLEGAL_CODE = "ERR206"; // sessionId非法
    private static final String INVALID_TOKEN_CODE = "ERR207"; // 无效的token


    /**
     * UNACTIVE_USER_CODE is compared in login: when onlyLogin is false, this retCode diverts the
     * flow into CNLoginManager.changePassword instead of reporting a failure.
     */
    private static final String UNACTIVE_USER_CODE = "ERR302"; // 用户未激活
    private static final String USER_FREEZE_CODE = "ERR303"; // 用户冻结
    private static final String USER_STOP_CODE = "ERR304"; // 用户停用

    /**
     * These two retCodes are rewritten to the SDK's own ErrorCode and ErrorMsg pairs, in
     * bindAccount and checkIdentify. The ErrorCode field that shares the name
     * UNABLE_CHECK_IDENTITY is a separate value from this string.
     */
    private static final String BIND_ACCOUNT_NOT_REALNAME_AUTH = "ERR349"; // errorMsg:"未进行实名认证，绑定失败"
    private static final String UNABLE_CHECK_IDENTITY = "ERR355"; // errorMsg:"数据缺失，身份核实未通过"


    /**
     * Registers the user behind an open-account token and reports the server's 'data' value as a
     * user id string. A null context returns without calling back at all. An empty token fails at
     * once and sends nothing. Nothing is written to SharedPreferencesUtils on any path.
     */
    public static void showOneStepRegister(Context context,final String openAccountToken, final CNLoginCallback<String> callback) {
        CNLog.i("mtop showOneStepRegister called.");
        if (context == null) {
            CNLog.e(TAG, "context is null");
            return;
        }

        if (TextUtils.isEmpty(openAccountToken)) {
            CNLog.e("Register failed as penAccountToken is null or empty.");
            if (callback != null) {
                callback.onFailure(ErrorCode.REGISTER_OPEN_ACCOUNT_TOKEN_IS_NULL, ErrorMsg.REGISTER_OPEN_ACCOUNT_CALLBAACK_NULL);
            }
            return;
        }

        // The token is the only value put into the request data.
        MtopCNValidRegisterData mtopCNValidRegisterData = new MtopCNValidRegisterData();
        mtopCNValidRegisterData.setOpenAccountToken(openAccountToken);


        // build takes the request data object with null as its second argument. The protocol and
        // listener must be set on the builder before asyncRequest, because the request fires
        // there.
        MtopBuilder builder = Mtop.instance(context).build(mtopCNValidRegisterData, null);
        builder.protocol(ProtocolEnum.HTTPSECURE);
        builder.addListener(new MtopCallback.MtopFinishListener() {
            @Override
            public void onFinished(MtopFinishEvent mtopFinishEvent, Object o) {
                CNLog.i(TAG, "showOneStepRegister callback.");
                // A finish event or response that is null is reported as MTOP_RESPONSE_IS_NULL.
                // Without this check the getMtopResponse calls below would throw inside the
                // listener.
                if (mtopFinishEvent == null || mtopFinishEvent.getMtopResponse() == null) {
                    CNLog.e(TAG, "showOneStepRegister callback, but event is null.");
                    if (callback != null) {
                        callback.onFailure(ErrorCode.MTOP_RESPONSE_IS_NULL, ErrorMsg.MTOP_RESPONSE_IS_NULL);
                    }
                    return;
                }

                MtopResponse mtopResponse = mtopFinishEvent.getMtopResponse();
                CNLog.i(TAG, mtopResponse.toString());
                // isApiSuccess splits server-side success from every kind of failure. Only the
                // success branch reads the body.
                if (mtopResponse.isApiSuccess()) {
                    CNLog.i(TAG, "showOneStepRegister callback successfully.");

                    JSONObject responseJson = mtopResponse.getDataJsonObject();
                    if (responseJson == null) {
                        CNLog.e(TAG, "showOneStepRegister callback successfully but responseJson is null.");
                        if (callback != null) {
                            callback.onFailure(ErrorCode.REGISTER_DATA_IS_NULL, ErrorMsg.REGISTER_DATA_IS_NULL);
                        }
                        return;
                    }
                    // The id is only parsed when a callback exists, because parsing has no other
                    // effect.
                    if (callback != null) {
                        String userId = "";
                        try {
                            // getString throws when 'data' is absent. The catch then leaves userId
                            // as the empty string and onSuccess still fires with it. A numeric
                            // value is coerced to its text, so 12345 arrives as "12345". An empty
                            // id is only logged and is not treated as a failure.
                            userId = responseJson.getString("data");
                            if ( TextUtils.isEmpty(userId) ) {
                                CNLog.e("showOneStepRegister user id is null.");
                            }
                        } catch (JSONException e) {
                            CNLog.e(TAG, "Failed to get id after registered.");
                        }
                        callback.onSuccess(userId);
                    }
                } else {
                    CNLog.e(TAG, "mtop showOneStepRegister called failed.");
                    if (callback != null) {
                        // An API failure here reports the fixed code 1009 with a fixed message.
                        // The response's own code and retMsg are not passed on.
                        callback.onFailure(1009, "返回的data数据为空");
                    }
                }
            }
        });

        CNLog.i("showOneStepRegister is calling...");
        // asyncRequest returns immediately. The callback runs later from the listener, so callers
        // must wait for it and not for this method to return.
        builder.asyncRequest();
    }



    /**
     * Exchanges an open-account token for a session. On success it stores the refresh token, sid,
     * session time and loginParam, then reports the sid. When loginParam.isTBSSO() is true, the
     * storing and the success report wait until OpenAccountService.ssoTao succeeds for the
     * returned tbId. onlyLogin controls failures: true reports them directly, and false lets the
     * inactive-user retCode switch to a password change.
     */
    public static void login(final Context context, final String openAccountToken, final CNLoginManager.LoginParam loginParam, final boolean onlyLogin, final CNLoginCallback<String> callback) {
        CNLog.i(TAG, "mtop login called.");
        if (context == null) {
            CNLog.e(TAG, "context is null");
            return;
        }

        if (TextUtils.isEmpty(openAccountToken)) {
            CNLog.e(TAG, "openAccountToken is null or empty");
            if (callback != null) {
                callback.onFailure(ErrorCode.LOGIN_OPEN_ACCOUNT_TOKEN_IS_NULL, ErrorMsg.LOGIN_OPEN_ACCOUNT_CALLBAACK_NULL);
            }
            return;
        }

        MtopCNLoginData mtopCNLoginData = new MtopCNLoginData();
        mtopCNLoginData.setOpenAccountToken(openAccountToken);

        // Same builder sequence as in showOneStepRegister: build, set HTTPSECURE, add the
        // listener, then asyncRequest at the end.
        MtopBuilder builder = Mtop.instance(context).build(mtopCNLoginData, null);
        builder.protocol(ProtocolEnum.HTTPSECURE);
        builder.addListener(new MtopCallback.MtopFinishListener() {
            @Override
            public void onFinished(MtopFinishEvent mtopFinishEvent, Object o) {
                CNLog.i("login callback.");
                if (mtopFinishEvent == null || mtopFinishEvent.getMtopResponse() == null) {
                    if (callback != null) {
                        callback.onFailure(ErrorCode.MTOP_RESPONSE_IS_NULL, ErrorMsg.MTOP_RESPONSE_IS_NULL);
                    }
                    return;
                }

                MtopResponse mtopResponse = mtopFinishEvent.getMtopResponse();
                CNLog.i(TAG, mtopResponse.toString());
                if (mtopResponse.isApiSuccess()) {
                    CNLog.i("login callback successfully.");
                    // Two null checks follow. The body may be absent, and its 'data' member may be
                    // missing or may not be an object. Both cases report LOGIN_DATA_IS_NULL.
                    JSONObject responseJson = mtopResponse.getDataJsonObject();
                    if (responseJson == null) {
                        if (callback != null) {
                            callback.onFailure(ErrorCode.LOGIN_DATA_IS_NULL, ErrorMsg.LOGIN_DATA_IS_NULL);
                        }
                        return;
                    }
                    JSONObject data = responseJson.optJSONObject("data");
                    if (data == null) {
                        if (callback != null) {
                            callback.onFailure(ErrorCode.LOGIN_DATA_IS_NULL, ErrorMsg.LOGIN_DATA_IS_NULL);
                        }
                        return;
                    }
                    CNLog.i(data.toString());
                    // optString gives "" for a missing key, so token, sessionId or tbId can be
                    // empty without a failure. Only the SSO branch checks tbId, and the non-SSO
                    // branch stores whatever arrived.
                    final String token = data.optString("refreshToken");
                    final String sessionId = data.optString("sessionId");
                    final String tbId = data.optString("tbId");

                    if (loginParam.isTBSSO()) {
                        if (!TextUtils.isEmpty(tbId)) {
                            // The tbId text is parsed as a decimal long for ssoTao, for example
                            // "2088" becomes 2088L.
                            Long tbIdLong = Long.parseLong(tbId);

                            // A null service from OpenAccountSDK.getService is reported as
                            // TB_SSO_LOGIN_FAILED, and nothing is stored.
                            OpenAccountService service = OpenAccountSDK.getService(OpenAccountService.class);
                            if (service != null) {
                                service.ssoTao(context, tbIdLong, new SSOResultCallback() {
                                    @Override
                                    public void onFailure(int code, String message) {
                                        // SSO failures pass the SSO callback's own code and
                                        // message straight to the caller and skip every
                                        // SharedPreferencesUtils write. The previously stored
                                        // session is therefore left as it was.
                                        if (callback != null) {
                                            callback.onFailure(code, message);
                                        }
                                    }

                                    @Override
                                    public void onSuccess() {
                                        // These writes happen only after SSO succeeds, so the
                                        // stored sid and token never describe a session whose SSO
                                        // step failed.
                                        SharedPreferencesUtils.setToken(context, token);
                                        SharedPreferencesUtils.setSid(context, sessionId);
                                        SharedPreferencesUtils.setSessionTime(context, new Date());
                                        // The whole loginParam is saved under CNLOGINSDK_PARAM_KEY
                                        // next to the session. logout and the credential-clearing
                                        // paths remove it by saving null under the same key.
                                        SharedPreferencesUtils.saveObject(context, SharedPreferencesUtils.CNLOGINSDK_PARAM_KEY, loginParam);

                                        if (callback != null) {
                                            callback.onSuccess(sessionId);
                                        }
                                    }
                                });
                            } else {
                                if (callback != null) {
                                    callback.onFailure(ErrorCode.TB_SSO_LOGIN_FAILED, "OpenAccountService is not available.");
                                }
                            }
                        } else {
                            // An empty tbId means no id came back from the server. The SSO branch
                            // cannot continue, so it fails with TB_SSO_LOGIN_FAILED.
                            if (callback != null) {
                                callback.onFailure(ErrorCode.TB_SSO_LOGIN_FAILED, "No Taobao id detected, make sure it has been mapped.");
                            }
                            return;
                        }
                    } else {
                        // This is the non-SSO path. It makes the same four writes in the same
                        // order as the SSO success path, with no extra step in between.
                        SharedPreferencesUtils.setToken(context, token);
                        SharedPreferencesUtils.setSid(context, sessionId);
                        SharedPreferencesUtils.setSessionTime(context, new Date());
                        SharedPreferencesUtils.saveObject(context, SharedPreferencesUtils.CNLOGINSDK_PARAM_KEY, loginParam);

                        if (callback != null) {
                            callback.onSuccess(sessionId);
                        }
                    }
                    return;
                } else {
                    // onlyLogin true skips the retCode inspection below, so an inactive user is
                    // reported as an ordinary failure.
                    if (onlyLogin) {
                        if (callback != null) {
                            // Failures report the response's numeric response code with its
                            // retMsg. The string retCode is used only for branching and is not
                            // passed to the callback.
                            callback.onFailure(mtopResponse.getResponseCode(), mtopResponse.getRetMsg());
                        }
                        return;
                    }


                    String errorCode = mtopResponse.getRetCode();
                    if (UNACTIVE_USER_CODE.equals(errorCode)) {
                        // The caller's callback goes to CNLoginManager.changePassword, so any
                        // later result on it comes from that call and not from this login request.
                        CNLoginManager.getInstance().changePassword(context, callback);
                    } else {
                        if (callback != null) {
                            callback.onFailure(mtopResponse.getResponseCode(), mtopResponse.getRetMsg());
                        }
                    }
                }
            }
        });
        builder.asyncRequest();
    }


    /**
     * Ends the session on the server and clears local session state. An empty sessionId skips the
     * request. It clears only the stored token and session time, leaves the stored sid and saved
     * LoginParam as they are, and reports success at once.
     */
    public static void logout(final Context context, String sessionId, final CNLoginCallback<Boolean> callback) {
        CNLog.i(TAG, "mtop logout called.");

        if (context == null) {
            CNLog.e(TAG, "context is null");
            return;
        }

        if (TextUtils.isEmpty(sessionId)) {
            CNLog.e(TAG, "sessionId is null or empty");
            SharedPreferencesUtils.setToken(context, null);
            SharedPreferencesUtils.setSessionTime(context, null);

            if (callback != null) {
                callback.onSuccess(true);
            }
            return;
        }

        // Only the sid travels in the logout request; the refresh token is not sent.
        MtopCNLogoutData mtpLogoutData = new MtopCNLogoutData();
        mtpLogoutData.setSessionId(sessionId);

        MtopBuilder builder = Mtop.instance(context).build(mtpLogoutData, null);
        builder.protocol(ProtocolEnum.HTTPSECURE);
        builder.addListener(new MtopCallback.MtopFinishListener() {
            @Override
            public void onFinished(MtopFinishEvent mtopFinishEvent, Object o) {
                CNLog.i(TAG, "用户登出请求!");
                if (mtopFinishEvent == null || mtopFinishEvent.getMtopResponse() == null) {
                    if (callback != null) {
                        callback.onFailure(ErrorCode.MTOP_RESPONSE_IS_NULL, ErrorMsg.MTOP_RESPONSE_IS_NULL);
                    }
                    return;
                }

                MtopResponse mtopResponse = mtopFinishEvent.getMtopResponse();
                CNLog.i(TAG, mtopResponse.toString());
                if (mtopResponse.isApiSuccess()) {
                    // After a server-confirmed logout all four stored values are cleared, undoing
                    // what login writes, and success is reported.
                    SharedPreferencesUtils.setToken(context, null);
                    SharedPreferencesUtils.setSid(context, null);
                    SharedPreferencesUtils.setSessionTime(context, null);
                    SharedPreferencesUtils.saveObject(context, SharedPreferencesUtils.CNLOGINSDK_PARAM_KEY, null);

                    if (callback != null) {
                        callback.onSuccess(true);
                    }
                    return;
                } else {
                    String errorCode = mtopResponse.getRetCode();
                    // If the server no longer knows the session (ERR205 or ERR206), the session is
                    // treated as already ended: local state is cleared and success is reported.
                    // ERR204, an empty retCode or any other retCode falls through to onFailure and
                    // keeps local state.
                    if (!TextUtils.isEmpty(errorCode)) {
                        if (errorCode.equals(SESSIONID_NOT_EXIST_CODE)
                                || errorCode.equals(SESSIONID_ILLEGAL_CODE)) {
                            Log.w(TAG, "No session detected from server side.");

                            SharedPreferencesUtils.setToken(context, null);
                            SharedPreferencesUtils.setSid(context, null);
                            SharedPreferencesUtils.setSessionTime(context, null);
                            SharedPreferencesUtils.saveObject(context, SharedPreferencesUtils.CNLOGINSDK_PARAM_KEY, null);
                            if (callback != null) {
                                callback.onSuccess(true);
                            }
                            return;
                        }
                    }

                    if (callback != null) {
                        callback.onFailure(mtopResponse.getResponseCode(), mtopResponse.getRetMsg());
                    }
                }
            }
        });
        builder.asyncRequest();
    }



    /**
     * Fetches the user's profile for a sid. A missing or stale session is recovered by logging in
     * again through CNLoginManager and then calling this method again with the new sid. Each retry
     * passes the same callback along, so the caller receives the outcome of the retried call.
     */
    public static void getUserInfo(final Context context, final CNLoginManager.LoginParam loginParam, String sessionId, final CNLoginCallback<CnUserInfo> callback) {
        CNLog.i(TAG, "mtop getUserInfo called...");
        if (context == null) {
            CNLog.e(TAG, "context is null");
            return;
        }

        // With no sid, a stored refresh token decides the path. If there is none, the user is
        // treated as logged out. Otherwise the method logs in first and retries.
        if (TextUtils.isEmpty(sessionId)) {
            CNLog.w(TAG, "sessionId is null or empty");
            String token = SharedPreferencesUtils.getToken(context);
            if (TextUtils.isEmpty(token)) {
                CNLog.e(TAG, "token is null or empty");
                if (callback != null) {
                    callback.onFailure(ErrorCode.CNLOGINSDK_USER_UNLOGIN, ErrorMsg.CNLOGINSDK_USER_UNLOGIN);
                }
                return;
            } else {
                CNLoginManager.getInstance().login(context, loginParam, new CNLoginCallback<String>() {
                    @Override
                    public void onSuccess(String sid) {
                        // A null sid from the login is reported as LOGIN_SID_IS_NULL and not
                        // passed on to the recursive call.
                        if (sid == null) {
                            if (callback != null) {
                                callback.onFailure(ErrorCode.LOGIN_SID_IS_NULL, ErrorMsg.LOGIN_SID_IS_NULL);
                            }
                            return;
                        }

                        MtopCNLoginRequest.getUserInfo(context, loginParam, sid, callback);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        if (callback != null) {
                            callback.onFailure(code, msg);
                        }

                    }
                });
                return;
            }
        }

        // From here on sessionId is non-empty, so the request always carries a sid.
        MtopCNGetUserInfoData mtopCNGetUserInfoData = new MtopCNGetUserInfoData();
        mtopCNGetUserInfoData.setSessionId(sessionId);

        MtopBuilder builder = Mtop.instance(context).build(mtopCNGetUserInfoData, null);
        builder.protocol(ProtocolEnum.HTTPSECURE);
        builder.addListener(new MtopCallback.MtopFinishListener() {
            @Override
            public void onFinished(MtopFinishEvent mtopFinishEvent, Object o) {
                CNLog.i(TAG, "getUserInfo callback.");

                if (mtopFinishEvent == null || mtopFinishEvent.getMtopResponse() == null) {
                    CNLog.e(TAG, "getUserInfo callback, but no data.");

                    if (callback != null) {
                        callback.onFailure(ErrorCode.MTOP_RESPONSE_IS_NULL, ErrorMsg.MTOP_RESPONSE_IS_NULL);
                    }
                    return;
                }

                MtopResponse mtopResponse = mtopFinishEvent.getMtopResponse();
                CNLog.i(TAG, mtopResponse.toString());
                if (mtopResponse.isApiSuccess()) {
                    CNLog.i(TAG, "getUserInfo called successfully.");
                    JSONObject responseJson = mtopResponse.getDataJsonObject();
                    if (responseJson == null) {
                        CNLog.e(TAG, "getUserInfo called successfully, responseJson is null.");
                        if (callback != null) {
                            // An absent body and an absent or non-object 'data' both report the
                            // fixed code 1002 with a fixed message, not a named ErrorCode.
                            callback.onFailure(1002, "返回的data数据为空");
                        }
                        return;
                    }
                    JSONObject data = responseJson.optJSONObject("data");
                    if (data == null) {
                        CNLog.e(TAG, "getUserInfo called successfully, but dataJson is null.");
                        if (callback != null) {
                            callback.onFailure(1002, "返回的data数据为空");
                        }
                        return;
                    }
                    CNLog.i(TAG, data.toString());
                    // The org.json object is written back to text and re-parsed with fastjson, so
                    // that toJavaObject can bind its fields onto a CnUserInfo bean.
                    com.alibaba.fastjson.JSONObject object = com.alibaba.fastjson.JSONObject.parseObject(data.toString());
                    CnUserInfo cnUserInfo = com.alibaba.fastjson.JSONObject.toJavaObject(object, CnUserInfo.class);
                    if (callback != null) {
                        callback.onSuccess(cnUserInfo);
                    }
                } else {
                    String errorCode = mtopResponse.getRetCode();
                    CNLog.e(TAG, "failed to call getUserInfo, errorCode==" + errorCode);
                    // The three session retCodes (empty, illegal, not-exist) mean the sid is
                    // unusable. The method logs in again and retries with the sid that the login
                    // reports.
                    if (SESSIONID_EMPTY_CODE.equals(errorCode)
                            || SESSIONID_ILLEGAL_CODE.equals(errorCode)
                            || SESSIONID_NOT_EXIST_CODE.equals(errorCode)) {
                        CNLoginManager.getInstance().login(context, loginParam, new CNLoginCallback<String>() {
                            @Override
                            public void onSuccess(String sid) {
                                // Same null-sid guard as in the no-sid branch above, so a null
                                // result stops the retry.
                                if (sid == null) {
                                    if (callback != null) {
                                        callback.onFailure(ErrorCode.LOGIN_SID_IS_NULL, ErrorMsg.LOGIN_SID_IS_NULL);
                                    }
                                    return;
                                }

                                MtopCNLoginRequest.getUserInfo(context, loginParam, sid, callback);
                            }

                            @Override
                            public void onFailure(int code, String msg) {
                                if (callback != null) {
                                    callback.onFailure(code, msg);
                                }
                            }
                        });
                    } else if (INVALID_TOKEN_CODE.equals(errorCode)) {
                        // An invalid token first clears the stored token and session time, then
                        // logs in again. The retry reads the sid through
                        // SharedPreferencesUtils.getSid and not from the onSuccess argument, which
                        // is only checked for null.
                        SharedPreferencesUtils.setToken(context, null);
                        SharedPreferencesUtils.setSessionTime(context, null);
                        CNLoginManager.getInstance().login(context, loginParam, new CNLoginCallback<String>() {
                            @Override
                            public void onSuccess(String sid) {
                                if (sid == null) {
                                    if (callback != null) {
                                        callback.onFailure(ErrorCode.LOGIN_SID_IS_NULL, ErrorMsg.LOGIN_SID_IS_NULL);
                                    }
                                    return;
                                }
                                MtopCNLoginRequest.getUserInfo(context, loginParam, SharedPreferencesUtils.getSid(context), callback);
                            }

                            @Override
                            public void onFailure(int code, String msg) {
                                if (callback != null) {
                                    callback.onFailure(code, msg);
                                }
                            }
                        });
                    } else {
                        // Any other retCode, including an empty one, is reported with the response
                        // code and retMsg, and nothing is retried.
                        if (callback != null) {
                            callback.onFailure(mtopResponse.getResponseCode(), mtopResponse.getRetMsg());
                        }
                    }
                }
            }
        });
        builder.asyncRequest();
    }



    /**
     * Fetches device and user info for a sid. An empty sid is reported as 1001 before any request.
     */
    public static void getDeviceAndUserInfo(final Context context, String sessionId, final CNLoginCallback<DeviceAndUserInfo> callback) {
        CNLog.i(TAG, "mtop getDeviceAndUserInfo called...");
        if (context == null) {
            CNLog.e(TAG, "context is null");
            return;
        }

        // The server call is skipped when there is no sid, unlike getUserInfo, which would try to
        // log in first.
        if (TextUtils.isEmpty(sessionId)) {
            CNLog.e(TAG, "sessionId is null");
            if (callback != null) {
                callback.onFailure(ErrorCode.LOGIN_SID_IS_NULL, ErrorMsg.LOGIN_SID_IS_NULL);
            }
            return;
        }


        MtopCNGetDeviceAndUserInfoData mtopCNGetDeviceAndUserInfoData = new MtopCNGetDeviceAndUserInfoData();
        mtopCNGetDeviceAndUserInfoData.setSessionId(sessionId);

        MtopBuilder builder = Mtop.instance(context).build(mtopCNGetDeviceAndUserInfoData, null);
        builder.protocol(ProtocolEnum.HTTPSECURE);
        builder.addListener(new MtopCallback.MtopFinishListener() {
            @Override
            public void onFinished(MtopFinishEvent mtopFinishEvent, Object o) {
                CNLog.i(TAG, "getDeviceAndUserInfo callback.");
                if (mtopFinishEvent == null || mtopFinishEvent.getMtopResponse() == null) {
                    CNLog.e(TAG, "getDeviceAndUserInfo callback, but no data.");
                    if (callback != null) {
                        callback.onFailure(ErrorCode.MTOP_RESPONSE_IS_NULL, ErrorMsg.MTOP_RESPONSE_IS_NULL);
                    }
                    return;
                }

                MtopResponse mtopResponse = mtopFinishEvent.getMtopResponse();
                CNLog.i(TAG, mtopResponse.toString());
                if (mtopResponse.isApiSuccess()) {
                    CNLog.i(TAG, "getDeviceAndUserInfo called successfully.");
                    JSONObject responseJson = mtopResponse.getDataJsonObject();
                    if (responseJson == null) {
                        CNLog.e(TAG, "getDeviceAndUserInfo called successfully, responseJson is null.");
                        if (callback != null) {
                            // A missing body maps to MTOP_RESPONSE_IS_NULL. An empty 'data' maps
                            // to DEVICE_AND_USER_DATA_NULL, so callers can tell the two apart.
                            callback.onFailure(ErrorCode.MTOP_RESPONSE_IS_NULL, ErrorMsg.MTOP_RESPONSE_IS_NULL);
                        }
                        return;
                    }


                    // 'data' is read as a string. optString returns the JSON text of a nested
                    // object as well, so that text can go straight to fastjson.
                    String dataJsonString = responseJson.optString("data");
                    if (TextUtils.isEmpty(dataJsonString)) {
                        CNLog.e(TAG, "getDeviceAndUserInfo called successfully, responseJson is null.");
                        if (callback != null) {
                            callback.onFailure(ErrorCode.DEVICE_AND_USER_DATA_NULL, ErrorMsg.DEVICE_AND_USER_DATA_NULL);
                        }
                        return;
                    }
                    // Parsing sits in a try block, so malformed text or a field type mismatch is
                    // reported as DEVICE_AND_USER_DATA_NULL instead of being thrown out of the
                    // listener. A null bean is reported with the same code.
                    try {
                        com.alibaba.fastjson.JSONObject object = com.alibaba.fastjson.JSONObject.parseObject(dataJsonString);
                        DeviceAndUserInfo deviceAndUserInfo = com.alibaba.fastjson.JSONObject.toJavaObject(object, DeviceAndUserInfo.class);
                        if (deviceAndUserInfo == null) {
                            CNLog.e(TAG, "getDeviceAndUserInfo called successfully, convert json failed.");
                            if (callback != null) {
                                callback.onFailure(ErrorCode.DEVICE_AND_USER_DATA_NULL, ErrorMsg.DEVICE_AND_USER_DATA_NULL);
                            }
                            return;
                        }

                        if (callback != null) {
                            callback.onSuccess(deviceAndUserInfo);
                        }
                    } catch (Exception e) {
                        CNLog.e(TAG, "getDeviceAndUserInfo called successfully, convert json failed.");
                        if (callback != null) {
                            callback.onFailure(ErrorCode.DEVICE_AND_USER_DATA_NULL, ErrorMsg.DEVICE_AND_USER_DATA_NULL);
                        }
                        e.printStackTrace();
                    }
                } else {
                    // Failures pass the response code and retMsg through, with no retCode handling
                    // and no retry.
                    if (callback != null) {
                        callback.onFailure(mtopResponse.getResponseCode(), mtopResponse.getRetMsg());
                    }
                }
            }
        });
        builder.asyncRequest();
    }




    /**
     * Sends the open-account token to the find-password API. On success it clears all four stored
     * session values and then calls CNLoginManager login with loginParam, handing over the
     * caller's callback. The callback therefore receives that login's result, normally a sid, and
     * not a result of this request itself.
     */
    public static void changePassword(final Context context, final CNLoginManager.LoginParam loginParam, String openAccountToken, final CNLoginCallback<String> callback) {
        CNLog.i(TAG, "mtop changePassword called.");
        if (context == null) {
            CNLog.e(TAG, "context is null");
            return;
        }

        // An empty token fails with the login token error pair, the same one login uses, and
        // nothing is sent.
        if (TextUtils.isEmpty(openAccountToken)) {
            CNLog.e(TAG, "openAccountToken is null or empty");
            if (callback != null) {
                callback.onFailure(ErrorCode.LOGIN_OPEN_ACCOUNT_TOKEN_IS_NULL, ErrorMsg.LOGIN_OPEN_ACCOUNT_CALLBAACK_NULL);
            }
            return;
        }

        MtopCNFindPasswordData mtopCNFindPasswordData = new MtopCNFindPasswordData();
        mtopCNFindPasswordData.setOpenAccountToken(openAccountToken);

        MtopBuilder builder = Mtop.instance(context).build(mtopCNFindPasswordData, null);
        builder.protocol(ProtocolEnum.HTTPSECURE);
        builder.addListener(new MtopCallback.MtopFinishListener() {
            @Override
            public void onFinished(MtopFinishEvent mtopFinishEvent, Object o) {
                CNLog.i(TAG, "changePassword callback...");

                if (mtopFinishEvent == null || mtopFinishEvent.getMtopResponse() == null) {
                    CNLog.e(TAG, "changePassword successfully, but no data.");
                    if (callback != null) {
                        callback.onFailure(ErrorCode.MTOP_RESPONSE_IS_NULL, ErrorMsg.MTOP_RESPONSE_IS_NULL);
                    }
                    return;
                }

                MtopResponse mtopResponse = mtopFinishEvent.getMtopResponse();
                CNLog.i(TAG, mtopResponse.toString());

                if (mtopResponse.isApiSuccess()) {
                    CNLog.i(TAG, "changePassword successfully.");

                    // The old session is cleared before the login call. Whatever that login finds
                    // in storage therefore holds no sid, token or LoginParam from before the
                    // password change.
                    SharedPreferencesUtils.setSid(context, null);
                    SharedPreferencesUtils.setToken(context, null);
                    SharedPreferencesUtils.setSessionTime(context, null);
                    SharedPreferencesUtils.saveObject(context, SharedPreferencesUtils.CNLOGINSDK_PARAM_KEY, null);
                    // The return right after the login call means this listener reports nothing
                    // itself on the success path.
                    CNLoginManager.getInstance().login(context, loginParam, callback);
                    return;
                } else {
                    CNLog.e(TAG, "failed to change password.");
                    if (callback != null) {
                        callback.onFailure(mtopResponse.getResponseCode(), mtopResponse.getRetMsg());
                    }
                }
            }
        });
        builder.asyncRequest();
    }

    /**
     * Trades a refresh token, together with the sid currently stored, for a new sid and refresh
     * token. On success the new pair is stored with the current time and loginParam, and the new
     * sid is reported. An invalid-token retCode clears storage and falls back to a full
     * CNLoginManager login with the same callback.
     */
    public static void refreshSessionId(final Context context,
                                        final CNLoginManager.LoginParam loginParam,
                                        String refreshToken,
                                        final CNLoginCallback<String> callback) {
        CNLog.i(TAG, "mtop refreshSessionId is called.");
        if (context == null) {
            CNLog.e(TAG, "context is null");
            return;
        }

        MtopCNRefreshSidData mtopCNRefreshSidData = new MtopCNRefreshSidData();
        mtopCNRefreshSidData.setRefreshToken(refreshToken);
        // The old sid comes from storage, not from a parameter. It must therefore still hold the
        // session being refreshed when this method is called.
        mtopCNRefreshSidData.setOldSessionId(SharedPreferencesUtils.getSid(context));

        MtopBuilder builder = Mtop.instance(context).build(mtopCNRefreshSidData, null);
        builder.protocol(ProtocolEnum.HTTPSECURE);
        builder.addListener(new MtopCallback.MtopFinishListener() {
            @Override
            public void onFinished(MtopFinishEvent mtopFinishEvent, Object o) {
                CNLog.i(TAG, "refreshSessionId callback.");

                if (mtopFinishEvent == null || mtopFinishEvent.getMtopResponse() == null) {
                    if (callback != null) {
                        callback.onFailure(ErrorCode.MTOP_RESPONSE_IS_NULL, ErrorMsg.MTOP_RESPONSE_IS_NULL);
                    }
                    return;
                }

                MtopResponse mtopResponse = mtopFinishEvent.getMtopResponse();
                CNLog.i(TAG, mtopResponse.toString());
                if (mtopResponse.isApiSuccess()) {
                    CNLog.i(TAG, "mtop refreshSessionId called successfully.");

                    JSONObject responseJson = mtopResponse.getDataJsonObject();
                    if (responseJson == null) {
                        CNLog.e(TAG, "response Json is null.");
                        if (callback != null) {
                            callback.onFailure(ErrorCode.LOGIN_DATA_IS_NULL, ErrorMsg.LOGIN_DATA_IS_NULL);
                        }
                        return;
                    }
                    JSONObject data = responseJson.optJSONObject("data");
                    if (data == null) {
                        CNLog.e(TAG, "data Json is null.");
                        if (callback != null) {
                            callback.onFailure(ErrorCode.LOGIN_DATA_IS_NULL, ErrorMsg.LOGIN_DATA_IS_NULL);
                        }
                        return;
                    }

                    CNLog.i(TAG, data.toString());
                    // These locals hold the server's new values. The parameter named refreshToken
                    // is not used inside the listener. optString yields "" for a missing key, and
                    // that is stored as is.
                    String refreshToken = data.optString("refreshToken");
                    String sessionId = data.optString("sessionId");

                    SharedPreferencesUtils.setToken(context, refreshToken);
                    SharedPreferencesUtils.setSid(context, sessionId);
                    SharedPreferencesUtils.setSessionTime(context, new Date());
                    // loginParam is saved again next to the refreshed session, keeping the pair
                    // consistent with what login stores.
                    SharedPreferencesUtils.saveObject(context, SharedPreferencesUtils.CNLOGINSDK_PARAM_KEY, loginParam);

                    if (callback != null) {
                        callback.onSuccess(sessionId);
                    }
                    return;

                } else {
                    CNLog.e(TAG, "Failed to call mtop refreshSessionId.");
                    String errorCode = mtopResponse.getRetCode();
                    if (INVALID_TOKEN_CODE.equals(errorCode)) {
                        // An invalid token makes the stored credentials useless, so all four
                        // values are cleared before the fresh login is started.
                        SharedPreferencesUtils.setSid(context, null);
                        SharedPreferencesUtils.setToken(context, null);
                        SharedPreferencesUtils.setSessionTime(context, null);
                        SharedPreferencesUtils.saveObject(context, SharedPreferencesUtils.CNLOGINSDK_PARAM_KEY, null);

                        CNLoginManager.getInstance().login(context, loginParam, callback);
                        return;
                    }

                    // Other retCodes leave storage untouched and report the response code and
                    // retMsg.
                    if (callback != null) {
                        callback.onFailure(mtopResponse.getResponseCode(), mtopResponse.getRetMsg());
                    }
                }
            }
        });
        builder.asyncRequest();
    }


    /**
     * Lists the CP accounts linked to the session as CnCpAccount objects. Neither context nor
     * sessionId is checked before the request is built. 'data' must be a JSON array.
     */
    public static void getCpAccounts(Context context,
                                     String sessionId,
                                     final CNLoginCallback<List<CnCpAccount>> callback) {
        CNLog.i(TAG, "mtop getCpAccounts is called.");
        MtopCNGetCpAccountsData data = new MtopCNGetCpAccountsData();
        data.setSessionId(sessionId);

        MtopBuilder builder = Mtop.instance(context).build(data, null);
        builder.protocol(ProtocolEnum.HTTPSECURE);
        builder.addListener(new MtopCallback.MtopFinishListener() {
            @Override
            public void onFinished(MtopFinishEvent mtopFinishEvent, Object o) {
                CNLog.i(TAG, "mtop getCpAccounts request finished.");

                if (mtopFinishEvent == null || mtopFinishEvent.getMtopResponse() == null) {
                    if (callback != null) {
                        callback.onFailure(ErrorCode.MTOP_RESPONSE_IS_NULL, ErrorMsg.MTOP_RESPONSE_IS_NULL);
                    }
                    return;
                }

                MtopResponse mtopResponse = mtopFinishEvent.getMtopResponse();
                CNLog.i(TAG, mtopResponse.toString());

                if (mtopResponse.isApiSuccess()) {
                    CNLog.i(TAG, "mtop getCpAccounts called successfully.");

                    JSONObject responseJson = mtopResponse.getDataJsonObject();
                    if (responseJson == null) {
                        CNLog.e(TAG, "response Json is null.");
                        if (callback != null) {
                            callback.onFailure(ErrorCode.MTOP_RESPONSE_IS_NULL, ErrorMsg.MTOP_RESPONSE_IS_NULL);
                        }
                        return;
                    }
                    // optJSONArray returns null when 'data' is missing or is not an array, for
                    // example an object or a string. That case is reported as
                    // CP_ACCOUNTS_DATA_IS_NULL.
                    JSONArray jsonArray = responseJson.optJSONArray("data");
                    if (jsonArray == null) {
                        CNLog.e(TAG, "data Json is null.");
                        if (callback != null) {
                            callback.onFailure(ErrorCode.CP_ACCOUNTS_DATA_IS_NULL, ErrorMsg.CP_ACCOUNTS_DATA_IS_NULL);
                        }
                        return;
                    }

                    CNLog.i(TAG, jsonArray.toString());
                    try {
                        // The array text is re-parsed by fastjson into CnCpAccount beans. An empty
                        // array "[]" gives an empty list, which is reported as success. A
                        // conversion exception is caught below and reported with the same code as
                        // a null list.
                        List<CnCpAccount> accountList = com.alibaba.fastjson.JSONObject.parseArray(jsonArray.toString(), CnCpAccount.class);
                        if (accountList == null) {
                            if (callback != null) {
                                callback.onFailure(ErrorCode.CP_ACCOUNTS_DATA_IS_NULL, ErrorMsg.CP_ACCOUNTS_DATA_IS_NULL);
                            }
                            return;
                        } else {
                            if (callback != null) {
                                callback.onSuccess(accountList);
                            }
                            return;
                        }

                    } catch (Exception e) {
                        if (callback != null) {
                            callback.onFailure(ErrorCode.CP_ACCOUNTS_DATA_IS_NULL, ErrorMsg.CP_ACCOUNTS_DATA_IS_NULL);
                        }
                        return;
                    }
                } else {
                    if (callback != null) {
                        callback.onFailure(mtopResponse.getResponseCode(), mtopResponse.getRetMsg());
                    }
                }
            }
        });
        builder.asyncRequest();
    }


    /**
     * Asks the server to check identity for cnUserId within the session and reports the server's
     * 'data' string unchanged. An empty 'data' and the ERR355 retCode both map to
     * ErrorCode.UNABLE_CHECK_IDENTITY, so callers see one code for both outcomes.
     */
    public static void checkIdentify(Context context,
                                     String sessionId,
                                     Long cnUserId,
                                     final CNLoginCallback<String> callback) {
        CNLog.i(TAG, "mtop checkIdentify is called.");
        MtopCNCheckIdentifyData data = new MtopCNCheckIdentifyData();
        data.setCnUserId(cnUserId);
        data.setSessionId(sessionId);

        MtopBuilder builder = Mtop.instance(context).build(data, null);
        builder.protocol(ProtocolEnum.HTTPSECURE);
        builder.addListener(new MtopCallback.MtopFinishListener() {
            @Override
            public void onFinished(MtopFinishEvent mtopFinishEvent, Object o) {
                CNLog.i(TAG, "mtop checkIdentify request finished.");

                if (mtopFinishEvent == null || mtopFinishEvent.getMtopResponse() == null) {
                    if (callback != null) {
                        callback.onFailure(ErrorCode.MTOP_RESPONSE_IS_NULL, ErrorMsg.MTOP_RESPONSE_IS_NULL);
                    }
                    return;
                }

                MtopResponse mtopResponse = mtopFinishEvent.getMtopResponse();
                CNLog.i(TAG, mtopResponse.toString());
                if (mtopResponse.isApiSuccess()) {
                    CNLog.i(TAG, "mtop checkIdentify called successfully.");

                    JSONObject responseJson = mtopResponse.getDataJsonObject();
                    if (responseJson == null) {
                        CNLog.e(TAG, "response Json is null.");
                        if (callback != null) {
                            callback.onFailure(ErrorCode.MTOP_RESPONSE_IS_NULL, ErrorMsg.MTOP_RESPONSE_IS_NULL);
                        }
                        return;
                    }

                    CNLog.i(TAG, responseJson.toString());

                    // An empty or missing 'data' counts as a failed identity check even though the
                    // API reported success.
                    String resultData = responseJson.optString("data");
                    if (TextUtils.isEmpty(resultData)) {
                        if (callback != null) {
                            callback.onFailure(ErrorCode.UNABLE_CHECK_IDENTITY, ErrorMsg.UNABLE_CHECK_IDENTITY);
                        }
                        return;
                    }

                    if (callback != null) {
                        callback.onSuccess(resultData);
                    }
                } else {
                    if (callback != null) {
                        // The defaults are the response code and retMsg. Only the ERR355 retCode
                        // is replaced by the SDK's own pair. These values are only computed when a
                        // callback exists to receive them.
                        int errorCode = mtopResponse.getResponseCode();
                        String responseCode = mtopResponse.getRetCode();
                        String errorMsg = mtopResponse.getRetMsg();
                        if (!TextUtils.isEmpty(responseCode)) {
                            if (responseCode.equals(UNABLE_CHECK_IDENTITY)) {
                                errorMsg = ErrorMsg.UNABLE_CHECK_IDENTITY;
                                errorCode = ErrorCode.UNABLE_CHECK_IDENTITY;
                            }
                        }
                        callback.onFailure(errorCode, errorMsg);
                    }
                }
            }
        });
        builder.asyncRequest();

    }


    /**
     * Binds the account behind token to the session's user. The type is fixed to
     * "MILAVAN_IND_ENT", the same value unbindAccount sends. A missing response or body is
     * reported as 1012.
     */
    public static void bindAccount(Context context,
                                   String token,
                                   String sessionId,
                                   final CNLoginCallback<Boolean> callback) {
        CNLog.i(TAG, "mtop bindAccount is called.");
        MTopCNBindAccountData data = new MTopCNBindAccountData();
        data.setSessionId(sessionId);
        data.setToken(token);
        // The type string is fixed in code, so callers cannot choose another binding type.
        data.setType("MILAVAN_IND_ENT");

        MtopBuilder builder = Mtop.instance(context).build(data, null);
        builder.protocol(ProtocolEnum.HTTPSECURE);
        builder.addListener(new MtopCallback.MtopFinishListener() {
            @Override
            public void onFinished(MtopFinishEvent mtopFinishEvent, Object o) {

                // Here a missing event uses the bind-specific null-data pair and not
                // MTOP_RESPONSE_IS_NULL, unlike most of the other methods.
                if (mtopFinishEvent == null || mtopFinishEvent.getMtopResponse() == null) {
                    if (callback != null) {
                        callback.onFailure(ErrorCode.Bind_ACCOUNT_DATA_IS_NULL, ErrorMsg.BIND_ACCOUNT_DATA_IS_NULL);
                    }
                    return;
                }

                MtopResponse mtopResponse = mtopFinishEvent.getMtopResponse();
                CNLog.i(TAG, mtopResponse.toString());
                if (mtopResponse.isApiSuccess()) {
                    CNLog.i(TAG, "mtop bindAccount called successfully.");

                    JSONObject responseJson = mtopResponse.getDataJsonObject();
                    if (responseJson == null) {
                        CNLog.e(TAG, "response Json is null.");
                        if (callback != null) {
                            callback.onFailure(ErrorCode.Bind_ACCOUNT_DATA_IS_NULL, ErrorMsg.BIND_ACCOUNT_DATA_IS_NULL);
                        }
                        return;
                    }

                    // optBoolean coerces the text "true" to true and gives false when 'data' is
                    // missing or not boolean-like. A success response without a flag is therefore
                    // reported as onSuccess(false) and not as a failure.
                    Boolean resultData = responseJson.optBoolean("data");
                    if (callback != null) {
                        callback.onSuccess(resultData);
                    }
                } else {
                    CNLog.i("mtop bindAccount called failed.");
                    if (callback != null) {
                        int errorCode = mtopResponse.getResponseCode();
                        String errorMsg = mtopResponse.getRetMsg();

                        // ERR349 is rewritten to the SDK's real-name-auth pair. Other failures
                        // keep the response code and retMsg.
                        String errorCodeString = mtopResponse.getRetCode();
                        if (!TextUtils.isEmpty(errorCodeString)) {
                            if (errorCodeString.equals(BIND_ACCOUNT_NOT_REALNAME_AUTH)) {
                                errorCode = ErrorCode.BIND_ACCOUNT_NOT_REALNAME_AUTH;
                                errorMsg = ErrorMsg.BIND_ACCOUNT_NOT_REALNAME_AUTH;
                            }
                        }

                        callback.onFailure(errorCode, errorMsg);
                    }
                }
            }
        });
        builder.asyncRequest();
    }


    /**
     * Removes the binding for beUnboundCnUserId, using the same fixed type string that bindAccount
     * sends. Result handling mirrors bindAccount. A missing event or body uses the unbind
     * null-data pair, and optBoolean makes a missing flag arrive as onSuccess(false). No retCode
     * is remapped on failure.
     */
    public static void unbindAccount(Context context,
                                     String sessionId,
                                     Long beUnboundCnUserId,
                                     final CNLoginCallback<Boolean> callback) {
        CNLog.i(TAG, "mtop unbindAccount is called.");
        MTopCNUnbindAccountData data = new MTopCNUnbindAccountData();
        data.setSessionId(sessionId);
        data.setBeUnBoundCnUserId(beUnboundCnUserId);
        data.setType("MILAVAN_IND_ENT");

        MtopBuilder builder = Mtop.instance(context).build(data, null);
        builder.protocol(ProtocolEnum.HTTPSECURE);
        builder.addListener(new MtopCallback.MtopFinishListener() {
            @Override
            public void onFinished(MtopFinishEvent mtopFinishEvent, Object o) {

                if (mtopFinishEvent == null || mtopFinishEvent.getMtopResponse() == null) {
                    if (callback != null) {
                        callback.onFailure(ErrorCode.Bind_UNACCOUNT_DATA_IS_NULL, ErrorMsg.BIND_UNACCOUNT_DATA_IS_NULL);
                    }
                    return;
                }

                MtopResponse mtopResponse = mtopFinishEvent.getMtopResponse();
                CNLog.i(TAG, mtopResponse.toString());
                if (mtopResponse.isApiSuccess()) {
                    CNLog.i(TAG, "mtop unbindAccount called successfully.");

                    JSONObject responseJson = mtopResponse.getDataJsonObject();
                    if (responseJson == null) {
                        CNLog.e(TAG, "response Json is null.");
                        if (callback != null) {
                            callback.onFailure(ErrorCode.Bind_UNACCOUNT_DATA_IS_NULL, ErrorMsg.BIND_UNACCOUNT_DATA_IS_NULL);
                        }
                        return;
                    }

                    // As in bindAccount, false can mean either that the server declined or that
                    // 'data' was absent.
                    Boolean resultData = responseJson.optBoolean("data");
                    if (callback != null) {
                        callback.onSuccess(resultData);
                    }
                } else {
                    if (callback != null) {
                        callback.onFailure(mtopResponse.getResponseCode(), mtopResponse.getRetMsg());
                    }
                }
            }
        });
        builder.asyncRequest();
    }




    /**
     * Fetches a token string for cnUserId within the session and reports it. Unlike the session
     * methods, it writes nothing to SharedPreferencesUtils.
     */
    public static void getOAToken(Context context,
                                     String sessionId,
                                     Long cnUserId,
                                     final CNLoginCallback<String> callback) {
        CNLog.i(TAG, "mtop getOAToken is called.");
        MtopCNGetOATokenData data = new MtopCNGetOATokenData();
        data.setSessionId(sessionId);
        data.setCnUserId(cnUserId);

        MtopBuilder builder = Mtop.instance(context).build(data, null);
        builder.protocol(ProtocolEnum.HTTPSECURE);
        builder.addListener(new MtopCallback.MtopFinishListener() {
            @Override
            public void onFinished(MtopFinishEvent mtopFinishEvent, Object o) {

                if (mtopFinishEvent == null || mtopFinishEvent.getMtopResponse() == null) {
                    if (callback != null) {
                        callback.onFailure(ErrorCode.MTOP_RESPONSE_IS_NULL, ErrorMsg.MTOP_RESPONSE_IS_NULL);
                    }
                    return;
                }

                MtopResponse mtopResponse = mtopFinishEvent.getMtopResponse();
                CNLog.i(TAG, mtopResponse.toString());
                if (mtopResponse.isApiSuccess()) {
                    CNLog.i(TAG, "mtop getOAToken called successfully.");

                    JSONObject responseJson = mtopResponse.getDataJsonObject();
                    if (responseJson == null) {
                        CNLog.e(TAG, "response Json is null.");
                        if (callback != null) {
                            callback.onFailure(ErrorCode.MTOP_RESPONSE_IS_NULL, ErrorMsg.MTOP_RESPONSE_IS_NULL);
                        }
                        return;
                    }
                    CNLog.i(TAG, responseJson.toString());

                    // The token is the plain 'data' string. An empty or missing value is reported
                    // as GET_OA_TOKEN_DATA_IS_NULL instead of being passed on as "".
                    String oaToken = responseJson.optString("data");
                    if (TextUtils.isEmpty(oaToken)) {
                        if (callback != null) {
                            callback.onFailure(ErrorCode.GET_OA_TOKEN_DATA_IS_NULL, ErrorMsg.GET_OA_TOKEN_DATA_IS_NULL);
                        }
                        return;
                    }

                    if (callback != null) {
                        callback.onSuccess(oaToken);
                    }
                } else {
                    if (callback != null) {
                        callback.onFailure(mtopResponse.getResponseCode(), mtopResponse.getRetMsg());
                    }
                }
            }
        });
        builder.asyncRequest();
    }



    /**
     * Switches the current session to the account behind openAccountToken. It stores the new
     * refresh token, sid and time and reports the new sid. Unlike login and refreshSessionId, it
     * does not write the saved LoginParam, so the one saved earlier stays in place.
     */
    public static void switchSession(Context context,
                                     String sessionId,
                                     String openAccountToken,
                                     final CNLoginCallback<String> callback) {
        CNLog.i(TAG, "mtop switchSession is called.");
        MtopCNSwitchSessionData data = new MtopCNSwitchSessionData();
        data.setSessionId(sessionId);
        data.setOpenAccountToken(openAccountToken);

        MtopBuilder builder = Mtop.instance(context).build(data, null);
        builder.protocol(ProtocolEnum.HTTPSECURE);
        builder.addListener(new MtopCallback.MtopFinishListener() {
            @Override
            public void onFinished(MtopFinishEvent mtopFinishEvent, Object o) {

                if (mtopFinishEvent == null || mtopFinishEvent.getMtopResponse() == null) {
                    if (callback != null) {
                        callback.onFailure(ErrorCode.MTOP_RESPONSE_IS_NULL, ErrorMsg.MTOP_RESPONSE_IS_NULL);
                    }
                    return;
                }

                MtopResponse mtopResponse = mtopFinishEvent.getMtopResponse();
                CNLog.i(TAG, mtopResponse.toString());
                if (mtopResponse.isApiSuccess()) {
                    CNLog.i(TAG, "mtop switchSession called successfully.");

                    JSONObject jsonObject = mtopResponse.getDataJsonObject();
                    if (jsonObject == null) {
                        CNLog.e(TAG, "response Json is null.");
                        if (callback != null) {
                            callback.onFailure(ErrorCode.MTOP_RESPONSE_IS_NULL, ErrorMsg.MTOP_RESPONSE_IS_NULL);
                        }
                        return;
                    }


                    // A missing or non-object 'data' uses SWITCH_SESSION_DATA_IS_NULL, while a
                    // missing body uses MTOP_RESPONSE_IS_NULL.
                    JSONObject data = jsonObject.optJSONObject("data");
                    if (data == null) {
                        CNLog.e(TAG, "data Json is null.");
                        if (callback != null) {
                            callback.onFailure(ErrorCode.SWITCH_SESSION_DATA_IS_NULL, ErrorMsg.SWITCH_SESSION_DATA_IS_NULL);
                        }
                        return;
                    }
                    CNLog.i(TAG, data.toString());
                    String refreshToken = data.optString("refreshToken");
                    String sessionId = data.optString("sessionId");

                    // Both values must be non-empty before anything is stored. A partial answer
                    // therefore leaves the current stored session untouched.
                    if (TextUtils.isEmpty(sessionId) || TextUtils.isEmpty(refreshToken)) {
                        if (callback != null) {
                            callback.onFailure(ErrorCode.SWITCH_SESSION_DATA_IS_NULL, ErrorMsg.SWITCH_SESSION_DATA_IS_NULL);
                        }
                        return;
                    }
                    SharedPreferencesUtils.setToken(context, refreshToken);
                    SharedPreferencesUtils.setSid(context, sessionId);
                    SharedPreferencesUtils.setSessionTime(context, new Date());

                    if (callback != null) {
                        callback.onSuccess(sessionId);
                    }
                } else {
                    if (callback != null) {
                        callback.onFailure(mtopResponse.getResponseCode(), mtopResponse.getRetMsg());
                    }
                }
            }
        });
        builder.asyncRequest();
    }




    /**
     * Lists accounts bound under the BGX name as CnCpAccount objects. Unlike getCpAccounts, 'data'
     * is taken as text through optString whatever its JSON type, and fastjson then decides whether
     * it is an array. Text that is not an array makes the parse fail, which is reported as
     * BGX_BIND_USER_DATA_IS_NULL.
     */
    public static void getBGXBindUsers(Context context,
                                     String sessionId,
                                     final CNLoginCallback<List<CnCpAccount>> callback) {
        CNLog.i(TAG, "mtop getBGXBindUsers is called.");
        MtopCNBGXBindUsersData data = new MtopCNBGXBindUsersData();
        data.setSessionId(sessionId);

        MtopBuilder builder = Mtop.instance(context).build(data, null);
        builder.protocol(ProtocolEnum.HTTPSECURE);
        builder.addListener(new MtopCallback.MtopFinishListener() {
            @Override
            public void onFinished(MtopFinishEvent mtopFinishEvent, Object o) {

                if (mtopFinishEvent == null || mtopFinishEvent.getMtopResponse() == null) {
                    if (callback != null) {
                        callback.onFailure(ErrorCode.MTOP_RESPONSE_IS_NULL, ErrorMsg.MTOP_RESPONSE_IS_NULL);
                    }
                    return;
                }

                MtopResponse mtopResponse = mtopFinishEvent.getMtopResponse();
                CNLog.i(TAG, mtopResponse.toString());
                if (mtopResponse.isApiSuccess()) {
                    CNLog.i(TAG, "mtop getBGXBindUsers called successfully.");

                    JSONObject responseJson = mtopResponse.getDataJsonObject();
                    if (responseJson == null) {
                        CNLog.e(TAG, "response Json is null.");
                        if (callback != null) {
                            callback.onFailure(ErrorCode.MTOP_RESPONSE_IS_NULL, ErrorMsg.MTOP_RESPONSE_IS_NULL);
                        }
                        return;
                    }


                    String dataString = responseJson.optString("data");
                    // An empty 'data' is reported as MTOP_RESPONSE_IS_NULL, not with the BGX code
                    // used for parse failures and null lists.
                    if (TextUtils.isEmpty(dataString)) {
                        CNLog.e(TAG, "data Json is null.");
                        if (callback != null) {
                            callback.onFailure(ErrorCode.MTOP_RESPONSE_IS_NULL, ErrorMsg.MTOP_RESPONSE_IS_NULL);
                        }
                        return;
                    }

                    CNLog.i(TAG, dataString);
                    try {
                        // An empty array "[]" parses to an empty list and is reported as success.
                        // The exception branch prints the stack trace before reporting, which
                        // getCpAccounts does not do.
                        List<CnCpAccount> accountList = com.alibaba.fastjson.JSONObject.parseArray(dataString, CnCpAccount.class);
                        if (accountList == null) {
                            if (callback != null) {
                                callback.onFailure(ErrorCode.BGX_BIND_USER_DATA_IS_NULL, ErrorMsg.BGX_BIND_USER_DATA_IS_NULL);
                            }
                            return;
                        } else {
                            if (callback != null) {
                                callback.onSuccess(accountList);
                            }
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (callback != null) {
                            callback.onFailure(ErrorCode.BGX_BIND_USER_DATA_IS_NULL, ErrorMsg.BGX_BIND_USER_DATA_IS_NULL);
                        }
                        return;
                    }
                } else {
                    if (callback != null) {
                        callback.onFailure(mtopResponse.getResponseCode(), mtopResponse.getRetMsg());
                    }
                }
            }
        });
        builder.asyncRequest();
    }
}
