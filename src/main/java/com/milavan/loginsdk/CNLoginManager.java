/*
 * A singleton front end for a login SDK that links the OpenAccount SDK's UI and token login to
 * server requests in MtopCNLoginRequest and MtopCNQRCodeRequest. Login either refreshes a stored
 * token or shows the OpenAccount login page; that page's result callback then trades its
 * authorization code for a session on the server. A session counts as valid when a stored sid
 * exists and its stored time is less than 48 hours old. Many account operations check this first
 * and then pass the sid on. Shared state is the current LoginParam, which doLogin sets, logout
 * clears and later calls reload from preferences, plus the broadcast receiver that bindAccount
 * keeps until it fires.
 */
package com.milavan.loginsdk;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Pair;

import com.alibaba.sdk.android.openaccount.OpenAccountSDK;
import com.alibaba.sdk.android.openaccount.OpenAccountService;
import com.alibaba.sdk.android.openaccount.callback.LoginCallback;
import com.alibaba.sdk.android.openaccount.model.OpenAccountSession;
import com.alibaba.sdk.android.openaccount.ui.OpenAccountUIService;
import com.milavan.loginsdk.data.ErrorCode;
import com.milavan.loginsdk.data.ErrorMsg;
import com.milavan.loginsdk.hybrid.HybridActivity;
import com.milavan.loginsdk.network.MtopCNLoginRequest;
import com.milavan.loginsdk.network.MtopCNQRCodeRequest;
import com.milavan.loginsdk.network.callback.CNChangeMobileCallback;
import com.milavan.loginsdk.network.callback.CNLoginCallback;
import com.milavan.loginsdk.network.response.AliPayQRCodeInfo;
import com.milavan.loginsdk.network.response.AliPayQRStatus;
import com.milavan.loginsdk.network.response.CnCpAccount;
import com.milavan.loginsdk.network.response.CnUserInfo;
import com.milavan.loginsdk.network.response.DeviceAndUserInfo;
import com.milavan.loginsdk.network.response.LoginQRCodeInfo;
import com.milavan.loginsdk.network.response.LoginQRCodeStatusInfo;
import com.milavan.loginsdk.support.CNLog;
import com.milavan.loginsdk.support.SharedPreferencesUtils;
import com.milavan.loginsdk.ui.ChangePhoneActivity;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Login SDK entry point.
 */
public class CNLoginManager {
    /**
     * Declared volatile so the double-checked locking in getInstance never lets another thread see
     * a reference to a partly built instance.
     */
    private static volatile CNLoginManager loginManagerInstance = null;
    /**
     * Set by bindAccount just before the identity-check page opens.
     * CNCheckIdentifyReceiver.onReceive unregisters the receiver held here and then sets this to
     * null.
     */
    private CNCheckIdentifyReceiver mReceiver = null;
    /**
     * Held on the singleton so that code outside this call can get it back through
     * getCnChangeMobileCallback after changeMobileNumber stores it.
     */
    private CNChangeMobileCallback mCnChangeMobileCallback;

    /**
     * Parameters of the current login. doLogin sets this, logout resets it to null, and
     * getUserInfo and changePassword restore it from the LoginParam saved in preferences when it
     * is null.
     */
    private LoginParam currentLoginParam = null;

    /**
     * 获取CNLoginManager单例
     *
     * @return CNLoginManager实例
     */
    public static CNLoginManager getInstance() {
        // The first check runs without locking so the usual path, once the instance exists, takes
        // no lock. The second check inside the lock stops two threads that both passed the first
        // check from each creating an instance.
        if (loginManagerInstance == null) {
            synchronized (CNLoginManager.class) {
                if (loginManagerInstance == null) {
                    loginManagerInstance = new CNLoginManager();
                }
            }
        }
        return loginManagerInstance;
    }

    public void setCnChangeMobileCallback(CNChangeMobileCallback cnChangeMobileCallback) {
        this.mCnChangeMobileCallback = cnChangeMobileCallback;
    }

    public CNChangeMobileCallback getCnChangeMobileCallback() {
        return mCnChangeMobileCallback;
    }

    /**
     * Login with new user registration.
     *
     * @param context         Caller context.
     * @param cnLoginCallback Callback listener.
     */
    public void register(final Context context, final CNLoginCallback<String> cnLoginCallback) {
        CNLog.i("CNLoginSDK", "Register method called.");
        OpenAccountUIService openAccountUIService = OpenAccountSDK
                .getService(OpenAccountUIService.class);
        // Registration goes through the OpenAccount UI first. Only its authorization code is then
        // passed to the server's one-step register, and the result reaches cnLoginCallback through
        // that request.
        openAccountUIService.showRegister(context, new LoginCallback() {
            @Override
            public void onSuccess(OpenAccountSession openAccountSession) {
                CNLog.i("CNLoginSDK", "Register method called successfully.");
                // A success with no session still has no authorization code to send, so it is
                // reported as a failure with the register-specific null-token error code.
                if (openAccountSession == null) {
                    CNLog.e("register callback, but openAccountSession is null.");
                    if (cnLoginCallback != null) {
                        cnLoginCallback.onFailure(ErrorCode.REGISTER_OPEN_ACCOUNT_TOKEN_IS_NULL, ErrorMsg.REGISTER_OPEN_ACCOUNT_CALLBAACK_NULL);
                    }
                    return;
                }

                String openAccountToken = openAccountSession.getAuthorizationCode();
                MtopCNLoginRequest.showOneStepRegister(context, openAccountToken, cnLoginCallback);
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                // The OpenAccount error code and message are passed to the caller unchanged, so
                // callers can see OpenAccount codes as well as the SDK's own ErrorCode values.
                CNLog.e("Register failed, errorCode==" + errorCode
                        + "errorMsg==" + errorMsg);
                if (cnLoginCallback != null) {
                    cnLoginCallback.onFailure(errorCode, errorMsg);
                }
            }
        });
    }

    /**
     * Login with additional parameters.
     *
     * @param param    Additional parameters defined by user.
     * @param callback Callback listener
     */
    public void login(final Context context, LoginParam param, final CNLoginCallback<String> callback) {
        CNLog.i("CNLoginSDK", "Login method called.");
        // Both public login overloads funnel into doLogin. This one lets the caller control
        // force-login, business code, account creation, the TMS flag and the login page class.
        doLogin(context, param, callback);
    }

    /**
     * Login with no additional parameters.
     *
     * @param callback Callback listener.
     * @deprecated Use {@link #login(Context, LoginParam, CNLoginCallback)} instead.
     */
    @Deprecated
    public void login(final Context context, final CNLoginCallback<String> callback) {
        // A fresh LoginParam has every flag false and no bizCode or page class. The call therefore
        // refreshes a stored token if there is one, and otherwise shows the default login page
        // with createIfNotExist set to false.
        doLogin(context, new LoginParam(), callback);
    }

    private void doLogin(final Context context, LoginParam param, final CNLoginCallback<String> callback) {
        // Returns after logging without calling the callback, so a null context or param produces
        // no result for the caller.
        if (param == null || context == null) {
            CNLog.e("CNLoginSDK", "Invalid login parameters.");
            return;
        }

        // Stored before branching so later calls such as getUserInfo and changePassword use the
        // same parameters as this login.
        currentLoginParam = param;
        String sessionId = SharedPreferencesUtils.getToken(context);
        // The refresh path is taken only when forceLogin is false and a token is stored. For
        // example, with a stored token and forceLogin false the server refresh runs and no UI is
        // shown, while setting forceLogin true always opens the login page. Note that this reads
        // getToken, whereas the session checks elsewhere read getSid.
        if (!currentLoginParam.isForceLogin() && !TextUtils.isEmpty(sessionId)) {
            CNLog.i("CNLoginSDK", "Refreshing session id.");
            MtopCNLoginRequest.refreshSessionId(context, currentLoginParam, sessionId, callback);
        } else {
            OpenAccountService openAccountService = OpenAccountSDK.getService(OpenAccountService.class);
            if (!TextUtils.isEmpty(currentLoginParam.getBizCode())) {
                openAccountService.addExtParam("bizSource", currentLoginParam.getBizCode());
            }
            // Both branches pass an explicit "true" or "false" string for createIfNotExist, so the
            // value always comes from this LoginParam.
            if (currentLoginParam.isCreateIfNotExist()) {
                openAccountService.addExtParam("createIfNotExist", "true");
            } else {
                openAccountService.addExtParam("createIfNotExist", "false");
            }
            // The "INDEX_TYPE" value "4" is added only for TMS logins. Nothing here removes it
            // when isTMS is false.
            if (currentLoginParam.isTMS()) {
                openAccountService.addExtParam("INDEX_TYPE", "4");
            }

            OpenAccountUIService openAccountUIService = OpenAccountSDK.getService(OpenAccountUIService.class);
            CNLog.i("CNLoginSDK", "Showing Login UI...");
            // A caller-supplied page class, if any, is used as the login screen; otherwise the
            // OpenAccount default page is shown. Either way CNLoginCallbackExt receives the
            // result.
            if (currentLoginParam.getActivity() != null) {
                openAccountUIService.showSpecialLogin(context, currentLoginParam.getActivity(),
                        new CNLoginCallbackExt(context, currentLoginParam, callback));
            } else {
                openAccountUIService.showSpecialLogin(context,
                        new CNLoginCallbackExt(context, currentLoginParam, callback));
            }
        }
    }

    /**
     * Logout.
     *
     * @param context  Caller context.
     * @param callback Callback listener.
     */
    public void logout(final Context context, final CNLoginCallback<Boolean> callback) {
        CNLog.i("CNLoginSDK", "Logout method called.");

        if (context == null) {
            CNLog.e("CNLoginSDK", "context is null");
            return;
        }

        // The sid is read from preferences at call time and handed to the server logout request.
        // The result reaches the caller only through that request's callback.
        MtopCNLoginRequest.logout(context, SharedPreferencesUtils.getSid(context), callback);
        // Cleared right after the logout request is issued, without waiting for its result. A
        // later getUserInfo or changePassword therefore reloads the parameters from preferences.
        currentLoginParam = null;
    }

    /**
     * Get current user information.
     *
     * @param context  Caller context.
     * @param callback Callback listener.
     */
    public void getUserInfo(final Context context, final CNLoginCallback<CnUserInfo> callback) {
        CNLog.i("CNLoginSDK", "getUserInfo method called.");
        if (context == null) {
            CNLog.e("CNLoginSDK", "context is null");
            return;
        }

        // Checked before anything else, so an expired or missing session fails with
        // CN_SESSION_INVALID even if login parameters are available.
        if (!isSessionValid(context)) {
            CNLog.e("CNLoginSDK", "Session is invalided.");
            if (callback != null) {
                callback.onFailure(ErrorCode.CN_SESSION_INVALID, ErrorMsg.CNLOGINSDK_SESSION_INVALID);
            }
            return;
        }

        if (currentLoginParam == null) {
            // Falls back to the LoginParam persisted under CNLOGINSDK_PARAM_KEY, for example after
            // the process restarts and the in-memory field is gone. Anything that is not a
            // LoginParam is treated as "no user logged in".
            Object obj = SharedPreferencesUtils.getObject(context, SharedPreferencesUtils.CNLOGINSDK_PARAM_KEY);
            if (obj == null || !(obj instanceof LoginParam)) {
                CNLog.e("CNLoginSDK", "No user login.");
                if (callback != null) {
                    callback.onFailure(ErrorCode.CNLOGINSDK_USER_UNLOGIN, ErrorMsg.CNLOGINSDK_USER_UNLOGIN);
                }
                return;
            }
            currentLoginParam = (LoginParam) obj;
        }

        // Uses the restored or current LoginParam together with the stored sid. The server request
        // delivers the CnUserInfo, or an error, to the callback.
        MtopCNLoginRequest.getUserInfo(context, currentLoginParam, SharedPreferencesUtils.getSid(context), callback);
    }

    /**
     * Check whether current session is valid.
     *
     * @param context Caller context.
     * @return True - Valid session; False - Invalid session.
     */
    public boolean isSessionValid(final Context context) {
        CNLog.i("CNLoginSDK", "isSessionValid method called.");
        if (context == null) {
            CNLog.e("CNLoginSDK", "context is null");
            return false;
        }

        // An empty or missing sid makes the session invalid at once, without reading the stored
        // time.
        if (!TextUtils.isEmpty(SharedPreferencesUtils.getSid(context))) {
            Date data = SharedPreferencesUtils.getSessionTime(context);
            // With a sid but no stored session time, validity cannot be measured, so the session
            // is treated as invalid.
            if (data == null) {
                return false;
            }

            // A session stays valid for 48 hours after its stored time
            Calendar c = Calendar.getInstance();
            c.setTime(data);
            c.add(Calendar.HOUR_OF_DAY, 48);
            // For example, a session stored Monday at 10:00 becomes Wednesday at 10:00 after
            // adding 48 hours, and Calendar.add rolls the hours across day boundaries. The result
            // is true only while the current time is strictly before that moment.
            return c.getTime().after(new Date(System.currentTimeMillis()));
        }

        return false;
    }

    /**
     * Reset password.
     *
     * @param context         Caller context.
     * @param cnLoginCallback Callback listener.
     */
    public void changePassword(final Context context, final CNLoginCallback<String> cnLoginCallback) {
        CNLog.i("CNLoginSDK", "changePassword method called.");
        if (context == null) {
            CNLog.e("CNLoginSDK", "activity is null");
            return;
        }

        // A valid session and known login parameters are both required before the reset page is
        // shown. The parameters are needed later to send the password change.
        if (!isSessionValid(context)) {
            CNLog.e("CNLoginSDK", "Session is invalided.");
            if (cnLoginCallback != null) {
                cnLoginCallback.onFailure(ErrorCode.CN_SESSION_INVALID, ErrorMsg.CNLOGINSDK_SESSION_INVALID);
            }
            return;
        }

        if (currentLoginParam == null) {
            Object obj = SharedPreferencesUtils.getObject(context, SharedPreferencesUtils.CNLOGINSDK_PARAM_KEY);
            if (obj == null || !(obj instanceof LoginParam)) {
                CNLog.e("CNLoginSDK", "No user login.");
                if (cnLoginCallback != null) {
                    cnLoginCallback.onFailure(ErrorCode.CNLOGINSDK_USER_UNLOGIN, ErrorMsg.CNLOGINSDK_USER_UNLOGIN);
                }
                return;
            }
            currentLoginParam = (LoginParam) obj;
        }

        // The TMS marker must be added before the reset page opens so that OpenAccount can pick it
        // up for this flow, just as doLogin does for the login page.
        if (currentLoginParam.isTMS()) {
            OpenAccountService openAccountService = OpenAccountSDK.getService(OpenAccountService.class);
            openAccountService.addExtParam("INDEX_TYPE", "4");
        }

        OpenAccountUIService openAccountUIService = OpenAccountSDK
                .getService(OpenAccountUIService.class);
        openAccountUIService.showResetPassword(context, new LoginCallback() {
            @Override
            public void onSuccess(OpenAccountSession openAccountSession) {
                CNLog.i("CNLoginSDK", "changePassword method called successfully.");
                // A success with no session gives no authorization code, so it is reported using
                // the login null-token error code.
                if (openAccountSession == null) {
                    if (cnLoginCallback != null) {
                        cnLoginCallback.onFailure(ErrorCode.LOGIN_OPEN_ACCOUNT_TOKEN_IS_NULL, ErrorMsg.LOGIN_OPEN_ACCOUNT_CALLBAACK_NULL);
                    }
                    return;
                }

                String openAccountToken = openAccountSession.getAuthorizationCode();
                // Reads currentLoginParam when the callback fires, not when the page opened. A
                // logout in between would set it to null.
                MtopCNLoginRequest.changePassword(context, currentLoginParam, openAccountToken, cnLoginCallback);
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                CNLog.e("CNLoginSDK", "Failed to call changePassword, errorCode==" + errorCode
                        + "errorMsg==" + errorMsg);
                if (cnLoginCallback != null) {
                    cnLoginCallback.onFailure(errorCode, errorMsg);
                }
            }
        });
    }

    /**
     * 获取关联cp账号
     */
    public void getCpAccounts(Context context, CNLoginCallback<List<CnCpAccount>> callback) {
        if (context == null) {
            CNLog.e("CNLoginSDK", "No context specified.");
            return;
        }

        if (isSessionValid(context)) {
            MtopCNLoginRequest.getCpAccounts(context, SharedPreferencesUtils.getSid(context), callback);
        } else {
            if (callback != null) {
                callback.onFailure(ErrorCode.CN_SESSION_INVALID, ErrorMsg.CNLOGINSDK_SESSION_INVALID);
            }
        }
    }

    /**
     * 绑定账号
     */
    public void bindAccount(final Context context, final Long cnUserId, final CNLoginCallback<Boolean> callback) {
        if (context == null) {
            CNLog.e("CNLoginSDK", "No context specified.");
            return;
        }

        // The check short-circuits, so a null id is never unboxed; a zero or negative id is also
        // rejected. In both cases the method returns without calling the callback.
        if (cnUserId == null || cnUserId <= 0) {
            CNLog.e("CNLoginSDK", "No CN user Id specified.");
            return;
        }

        if (isSessionValid(context)) {
            final String sessionId = SharedPreferencesUtils.getSid(context);
            // Step one of binding: the server checks the target user and returns a URL for an
            // identity-check web page.
            MtopCNLoginRequest.checkIdentify(context, sessionId, cnUserId, new CNLoginCallback<String>() {
                @Override
                public void onSuccess(String url) {
                    // The receiver is registered before the page starts so the token broadcast on
                    // the "com.milavan.loginsdk.Hybrid.Token" action is caught. It captures the
                    // sid read before the request was made.
                    mReceiver = new CNCheckIdentifyReceiver(sessionId, callback);
                    LocalBroadcastManager.getInstance(context).registerReceiver(mReceiver, new IntentFilter("com.milavan.loginsdk.Hybrid.Token"));

                    Intent intent = new Intent(context, HybridActivity.class);
                    intent.putExtra("webview_url", url);
                    intent.putExtra("hybrid_title", context.getString(R.string.hybrid_activity_title));
                    // Starting an activity from a non-Activity context such as an Application
                    // requires FLAG_ACTIVITY_NEW_TASK; an Activity context starts it in its own
                    // task.
                    if (!(context instanceof Activity)) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    context.startActivity(intent);
                }

                @Override
                public void onFailure(int errorCode, String errorMsg) {
                    if (callback != null) {
                        callback.onFailure(errorCode, errorMsg);
                    }
                }
            });
        } else {
            CNLog.e("CNLoginSDK", "Session is invalided.");
            if (callback != null) {
                callback.onFailure(ErrorCode.CN_SESSION_INVALID, ErrorMsg.CNLOGINSDK_SESSION_INVALID);
            }
        }
    }

    /**
     * 解绑账号
     */
    public void unbindAccount(final Context context, final Long cnUserId, final CNLoginCallback<Boolean> callback) {
        if (context == null) {
            CNLog.e("CNLoginSDK", "No context specified.");
            return;
        }

        if (cnUserId == null || cnUserId <= 0) {
            CNLog.e("CNLoginSDK", "No CN user Id specified.");
            return;
        }

        // Unbinding needs no identity check, unlike bindAccount. The wrapper callback forwards the
        // result and checks for a null caller callback on each path.
        if (isSessionValid(context)) {
            MtopCNLoginRequest.unbindAccount(context, SharedPreferencesUtils.getSid(context), cnUserId, new CNLoginCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean result) {
                    if (callback != null) {
                        callback.onSuccess(result);
                    }
                }

                @Override
                public void onFailure(int errorCode, String errorMsg) {
                    if (callback != null) {
                        callback.onFailure(errorCode, errorMsg);
                    }
                }
            });
        } else {
            CNLog.e("CNLoginSDK", "Session is invalided.");
            if (callback != null) {
                callback.onFailure(ErrorCode.CN_SESSION_INVALID, ErrorMsg.CNLOGINSDK_SESSION_INVALID);
            }
        }
    }

    /**
     * 切换账户
     */
    public void switchAccount(final Context context, final Long cnUserId, final CNLoginCallback<String> callback) {
        if (context == null) {
            CNLog.e("CNLoginSDK", "No context specified.");
            return;
        }

        if (cnUserId == null || cnUserId <= 0) {
            CNLog.e("CNLoginSDK", "No CN user Id specified.");
            return;
        }

        if (isSessionValid(context)) {
            final String currentCNSessionId = SharedPreferencesUtils.getSid(context);
            // Switching is a three-step chain. First the server returns an OpenAccount token for
            // the target user; then OpenAccount logs in with it; finally its authorization code is
            // traded, together with the current sid, for the new session.
            MtopCNLoginRequest.getOAToken(context, currentCNSessionId, cnUserId, new CNLoginCallback<String>() {
                @Override
                public void onSuccess(String oaToken) {
                    // An empty token cannot be used for the OpenAccount token login, so the chain
                    // stops here with SIWTCH_ACCOUNT_TOKEN_IS_NULL.
                    if (TextUtils.isEmpty(oaToken)) {
                        if (callback != null) {
                            callback.onFailure(ErrorCode.SIWTCH_ACCOUNT_TOKEN_IS_NULL, ErrorMsg.SWITCH_ACCOUNT_TOKEN_IS_NULL);
                        }
                        return;
                    }

                    // 进行OA的TOKEN登录
                    OpenAccountService oaService = OpenAccountSDK.getService(OpenAccountService.class);
                    oaService.tokenLogin(context, oaToken, new LoginCallback() {
                        @Override
                        public void onSuccess(OpenAccountSession session) {
                            // The session passed to this success callback is used without a null
                            // check, unlike the login and register callbacks above.
                            String oaCode = session.getAuthorizationCode();
                            if (TextUtils.isEmpty(oaCode)) {
                                if (callback != null) {
                                    callback.onFailure(ErrorCode.SIWTCH_ACCOUNT_AUTH_CODE_IS_NULL, ErrorMsg.SWITCH_ACCOUNT_AUTH_CODE_IS_NULL);
                                }
                                return;
                            }

                            // 至此关联OA登录成功，进行切换对应账号
                            MtopCNLoginRequest.switchSession(context, currentCNSessionId, oaCode, callback);
                        }

                        @Override
                        public void onFailure(int errorCode, String errorMsg) {
                            if (callback != null) {
                                callback.onFailure(errorCode, errorMsg);
                            }
                        }
                    });
                }

                @Override
                public void onFailure(int errorCode, String errorMsg) {
                    if (callback != null) {
                        callback.onFailure(errorCode, errorMsg);
                    }
                }
            });
        } else {
            CNLog.e("CNLoginSDK", "Session is invalided.");
            if (callback != null) {
                callback.onFailure(ErrorCode.CN_SESSION_INVALID, ErrorMsg.CNLOGINSDK_SESSION_INVALID);
            }
        }
    }

    /**
     * 获取APP统一扫码登录二维码信息
     *
     * @param context  调用SDK的当前Activity
     * @param bizInfo  业务信息，不能为空
     * @param callback 回调
     */
    public void getLoginQRCode(final Context context, final String bizInfo, final CNLoginCallback<LoginQRCodeInfo> callback) {
        CNLog.i("CNLoginSDK", "loginQRCode method called.");
        if (context == null) {
            CNLog.e("CNLoginSDK", "context is null");
            return;
        }

        // An empty bizInfo ends the call after logging, and no callback is made.
        if (TextUtils.isEmpty(bizInfo)) {
            CNLog.e("CNLoginSDK", "no business info provided.");
            return;
        }

        MtopCNQRCodeRequest.getLoginQRCode(context, bizInfo, callback);
    }

    /**
     * 轮询查询扫码登录状态
     *
     * @param context    调用SDK的context
     * @param loginToken 获取二维码返回的LoginToken值
     * @param callback   callback
     */
    public void checkLoginQRCodeStatus(final Context context, final String loginToken, final CNLoginCallback<LoginQRCodeStatusInfo> callback) {
        CNLog.i("CNLoginSDK", "checkLoginQRCodeStatus method called.");
        if (context == null) {
            CNLog.e("CNLoginSDK", "context is null");
            return;
        }

        if (TextUtils.isEmpty(loginToken)) {
            CNLog.e("CNLoginSDK", "Invalid login token.");
            return;
        }

        // The status result can only be delivered through the callback, so a call without one is
        // dropped after logging before any request is made.
        if (callback == null) {
            CNLog.e("CNLoginSDK", "No callback provided.");
            return;
        }

        MtopCNQRCodeRequest.checkLoginQRCodeToken(context, loginToken, callback);
    }

    /**
     * 使用OpenAccount Token登录菜鸟会员体系
     *
     * @param context         调用SDK的context
     * @param token           OpenAccount Token
     * @param cnLoginCallback CN会员体系登录回调
     */
    public void qrCodeLogin(final Context context, final String token, final CNLoginCallback<String> cnLoginCallback) {
        CNLog.i("CNLoginSDK", "checkLoginQRCodeStatus method called.");
        if (context == null) {
            CNLog.e("CNLoginSDK", "context is null");
            return;
        }

        if (TextUtils.isEmpty(token)) {
            CNLog.e("CNLoginSDK", "Invalid OA token.");
            return;
        }

        if (cnLoginCallback == null) {
            CNLog.e("CNLoginSDK", "No callback provided.");
            return;
        }

        // 进行OA的TOKEN登录
        OpenAccountService oaService = OpenAccountSDK.getService(OpenAccountService.class);
        // Follows the last two steps of switchAccount, starting from a token the caller already
        // has.
        oaService.tokenLogin(context, token, new LoginCallback() {
            @Override
            public void onSuccess(OpenAccountSession session) {
                String oaCode = session.getAuthorizationCode();
                if (TextUtils.isEmpty(oaCode)) {
                    // Uses the literal code 1015 and a fixed message here rather than constants
                    // from ErrorCode and ErrorMsg.
                    cnLoginCallback.onFailure(1015, "切换账号返回的OA登录态为空");
                    return;
                }

                // 至此OA登录成功，换取CN会话
                MtopCNLoginRequest.switchSession(context, null, oaCode, cnLoginCallback);
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                cnLoginCallback.onFailure(errorCode, errorMsg);
            }
        });
    }

    /**
     * 校验支付宝是否绑定菜鸟账号，如果没有绑定，返回二维码，用于绑定菜鸟账号
     *
     * @param context          调用SDK的context
     * @param bizSource        业务线标识码
     * @param aliLoginCallback AliPay回调
     */
    public void checkAndBindAliPay(final Context context, final String bizSource, final CNLoginCallback<AliPayQRCodeInfo> aliLoginCallback) {
        CNLog.i("CNLoginSDK", "isBindAliPay method called.");
        if (context == null) {
            CNLog.e("CNLoginSDK", "context is null");
            return;
        }

        if (aliLoginCallback == null) {
            CNLog.e("CNLoginSDK", "No callback provided.");
            return;
        }

        // Unlike getDeviceAndUserInfo, an invalid session here is reported to the callback with
        // CN_SESSION_INVALID.
        if (isSessionValid(context)) {
            // Final so the anonymous callback can reuse the same sid for the QR-code request that
            // may follow.
            final String sid = SharedPreferencesUtils.getSid(context);
            MtopCNLoginRequest.getDeviceAndUserInfo(context, sid, new CNLoginCallback<DeviceAndUserInfo>() {
                @Override
                public void onSuccess(DeviceAndUserInfo deviceAndUserInfo) {
                    boolean authenticated = false;
                    if (deviceAndUserInfo != null && deviceAndUserInfo.getUserInfo() != null) {
                        String tag1 = deviceAndUserInfo.getUserInfo().getTag1();
                        // The user's tag1 marks an existing Alipay binding when it contains
                        // "alipay:1". For example, a tag1 of "a:0,alipay:1" counts as bound, while
                        // a null or empty tag1, or a missing user info, counts as unbound.
                        if (!TextUtils.isEmpty(tag1) && tag1.contains("alipay:1")) {
                            authenticated = true;
                        }
                    }

                    // When already bound, the caller gets an AliPayQRCodeInfo with only
                    // authenticated set to true, and no QR request is made. Otherwise a binding QR
                    // code is requested with bizSource and the same sid.
                    if (authenticated) {
                        AliPayQRCodeInfo info = new AliPayQRCodeInfo();
                        info.setAuthenticated(true);
                        aliLoginCallback.onSuccess(info);
                    } else {
                        MtopCNQRCodeRequest.getBindAliPayQRCode(context, bizSource, sid, aliLoginCallback);
                    }
                }

                @Override
                public void onFailure(int errorCode, String errorMsg) {
                    aliLoginCallback.onFailure(errorCode, errorMsg);
                }
            });
        } else {
            CNLog.e("CNLoginSDK", "Session is invalided.");
            aliLoginCallback.onFailure(ErrorCode.CN_SESSION_INVALID, ErrorMsg.CNLOGINSDK_SESSION_INVALID);
        }
    }

    /**
     * 获取当前登录用户信息（包括设备信息）
     *
     * @param context  调用SDK的context
     * @param callback callback
     */
    public void getDeviceAndUserInfo(final Context context, final CNLoginCallback<DeviceAndUserInfo> callback) {
        if (context == null) {
            CNLog.e("CNLoginSDK", "context is null");
            return;
        }

        if (callback == null) {
            CNLog.e("CNLoginSDK", "No callback provided.");
            return;
        }

        // The callback is checked above, so both forwarded paths call it directly. When the
        // session is invalid the method only logs and the callback is never called.
        if (isSessionValid(context)) {
            String sid = SharedPreferencesUtils.getSid(context);
            MtopCNLoginRequest.getDeviceAndUserInfo(context, sid, new CNLoginCallback<DeviceAndUserInfo>() {
                @Override
                public void onSuccess(DeviceAndUserInfo deviceAndUserInfo) {
                    callback.onSuccess(deviceAndUserInfo);
                }

                @Override
                public void onFailure(int errorCode, String errorMsg) {
                    callback.onFailure(errorCode, errorMsg);
                }
            });
        } else {
            CNLog.e("CNLoginSDK", "Invalid session.");
        }
    }

    /**
     * 查询支付宝绑定二维码状态
     *
     * @param context  调用SDK的context
     * @param token    获取二维码端返回的code
     * @param callback callback
     */
    public void checkAliPayQRCodeStatus(final Context context, final String token, final CNLoginCallback<AliPayQRStatus> callback) {
        CNLog.i("CNLoginSDK", "checkAliPayQRCodeStatus method called.");
        if (context == null) {
            CNLog.e("CNLoginSDK", "context is null");
            return;
        }

        if (TextUtils.isEmpty(token)) {
            CNLog.e("CNLoginSDK", "token is null");
            return;
        }

        if (callback == null) {
            CNLog.e("CNLoginSDK", "No callback provided.");
            return;
        }

        // Unlike most account operations here, this status check does not require a valid session;
        // only the QR token is sent.
        MtopCNQRCodeRequest.checkAliPayQRCodeStatus(context, token, callback);
    }

    /**
     * 获取当前登录用户已绑定用户列表
     *
     * @param context  调用SDK的context
     * @param callback callback
     */
    public void getBGXBindUsers(final Context context, final CNLoginCallback<List<CnCpAccount>> callback) {
        if (context == null) {
            CNLog.e("CNLoginSDK", "No context specified.");
            return;
        }

        // Same session guard as getCpAccounts: the stored sid goes to the server only while
        // isSessionValid holds.
        if (isSessionValid(context)) {
            MtopCNLoginRequest.getBGXBindUsers(context, SharedPreferencesUtils.getSid(context), callback);
        } else {
            if (callback != null) {
                callback.onFailure(ErrorCode.CN_SESSION_INVALID, ErrorMsg.CNLOGINSDK_SESSION_INVALID);
            }
        }
    }

    /**
     * 显示登录页面
     *
     * @param context  Caller context.
     * @param pair     key-value参数
     * @param cls      登录页面的Activity类，可为空
     * @param callback Callback listener.
     */
    public void showMobileLogin(final Context context, final Pair<String, String> pair, final Class<?> cls, final CNLoginCallback<String> callback) {
        // Shares one private implementation with showMobileRegister. The final flag picks between
        // the login page and the register page.
        showMobileLogin(context, pair, cls, callback, false);
    }

    /**
     * 显示注册
     *
     * @param context        Caller context.
     * @param pair           key-value参数
     * @param cls            注册页面的Activity类，可为空
     * @param cabinetLoginCb Callback listener.
     */
    public void showMobileRegister(final Context context, final Pair<String, String> pair, final Class<?> cls, final CNLoginCallback<String> cabinetLoginCb) {
        showMobileLogin(context, pair, cls, cabinetLoginCb, true);
    }

    private void showMobileLogin(final Context context, final Pair<String, String> pair, final Class<?> cls, final CNLoginCallback<String> callback, boolean register) {
        CNLog.i("CNLoginSDK", "showMobileLogin method called.");
        if (context == null) {
            CNLog.e("CNLoginSDK", "context is null");
            return;
        }
        // This check lets CabinetLoginCallback call its callback without a null test.
        if (callback == null) {
            CNLog.e("CNLoginSDK", "No callback provided.");
            return;
        }

        // The pair itself must not be null, because its fields are read directly.
        String key = pair.first;
        String value = pair.second;
        // The extra parameter is forwarded only when both key and value are non-empty. A pair of
        // ("source", "") is ignored.
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            OpenAccountService openAccountService = OpenAccountSDK.getService(OpenAccountService.class);
            openAccountService.addExtParam(key, value);
        }

        OpenAccountUIService service = OpenAccountSDK.getService(OpenAccountUIService.class);
        // Four outcomes come from two inputs: with cls set, that page class opens in register or
        // login mode; without cls, the OpenAccount default page opens in the chosen mode. Each
        // gets a new CabinetLoginCallback.
        if (cls != null) {
            if (register) {
                service.showSpecialRegister(context, cls, new CabinetLoginCallback(context, callback));
            } else {
                service.showSpecialLogin(context, cls, new CabinetLoginCallback(context, callback));
            }
        } else {
            if (register) {
                service.showSpecialRegister(context, new CabinetLoginCallback(context, callback));
            } else {
                service.showSpecialLogin(context, new CabinetLoginCallback(context, callback));
            }
        }
    }


    /**
     * 换绑手机
     */
    public void changeMobileNumber(final Context context, final CNChangeMobileCallback<String> cnChangeMobileCallback) {
        if (context == null) {
            CNLog.e("CNLoginSDK", "changeMobileNumber context is null");
            return;
        }
        // The callback is stored on the singleton, not passed through the Intent, so it can be
        // fetched later through getCnChangeMobileCallback. A later call replaces it.
        getInstance().setCnChangeMobileCallback(cnChangeMobileCallback);
        Intent intent = new Intent(context, ChangePhoneActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 获取换绑后的手机号码
     */
    public void getMobileNumber(final Context context, final CNChangeMobileCallback<String> cnChangeMobileCallback) {
        // Reuses getUserInfo, including its session and login-parameter checks, and passes back
        // only the mobile field. A null user info turns into a success with null.
        getUserInfo(context, new CNLoginCallback<CnUserInfo>() {
            @Override
            public void onSuccess(CnUserInfo cnUserInfo) {
                if (cnChangeMobileCallback != null) {
                    if (cnUserInfo != null) {
                        cnChangeMobileCallback.onSuccess(cnUserInfo.getMobile());
                    } else {
                        cnChangeMobileCallback.onSuccess(null);
                    }
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                // Failures from getUserInfo, including CN_SESSION_INVALID and
                // CNLOGINSDK_USER_UNLOGIN, reach the change-mobile callback unchanged.
                if (cnChangeMobileCallback != null) {
                    cnChangeMobileCallback.onFailure(code, msg);
                }
            }
        });
    }

    /**
     * 手机号登录/注册页面的回调
     */
    private class CabinetLoginCallback implements LoginCallback {

        private Context mContext;
        private CNLoginCallback<String> mCNCallback;

        public CabinetLoginCallback(Context context, CNLoginCallback<String> callback) {
            mContext = context;
            mCNCallback = callback;
        }

        @Override
        public void onSuccess(OpenAccountSession openAccountSession) {
            CNLog.i("showSpecialLogin called successfully.");
            LoginParam param = new LoginParam();
            param.setTBSSO(false);
            // Passes true as the fourth argument, while CNLoginCallbackExt passes false for the
            // same request. The session is used without a null check.
            MtopCNLoginRequest.login(mContext, openAccountSession.getAuthorizationCode(), param, true, mCNCallback);
        }

        @Override
        public void onFailure(int errorCode, String errorMsg) {
            CNLog.e("showSpecialLogin failed, errorCode==" + errorCode
                    + "errorMsg==" + errorMsg);
            // Not null-checked, because showMobileLogin returns early when no callback is given.
            mCNCallback.onFailure(errorCode, errorMsg);
        }
    }

    /**
     * 广播接收器
     */
    private class CNCheckIdentifyReceiver extends BroadcastReceiver {
        private String mSessionId;
        private CNLoginCallback<Boolean> mLoginCallback;

        public CNCheckIdentifyReceiver(String sessionId, CNLoginCallback<Boolean> callback) {
            mSessionId = sessionId;
            mLoginCallback = callback;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Unregisters through the shared mReceiver field and clears it, so the receiver
            // handles just the one broadcast.
            if (mReceiver != null) {
                LocalBroadcastManager.getInstance(context).unregisterReceiver(mReceiver);
                mReceiver = null;
            }

            // The "havana_iv_token" extra is the proof of a passed identity check. Only its
            // presence is logged, and an empty value is reported as CHECK_IDENTIFY_FAILED.
            String token = intent.getStringExtra("havana_iv_token");
            CNLog.i("CNCheckIdentifyReceiver onReceived, token present: " + !TextUtils.isEmpty(token));
            if (!TextUtils.isEmpty(token)) {
                MtopCNLoginRequest.bindAccount(context, token, mSessionId, mLoginCallback);
            } else {
                if (mLoginCallback != null) {
                    mLoginCallback.onFailure(ErrorCode.CHECK_IDENTIFY_FAILED, ErrorMsg.CHECK_IDENTIFY_FAILED);
                }
            }
        }
    }

    /**
     * Serializable so it can be stored in preferences and read back by getUserInfo and
     * changePassword. All flags default to false and the references to null.
     */
    public static class LoginParam implements Serializable {
        private boolean isTBSSO;
        private boolean isTMS;
        /**
         * When true, doLogin skips the stored-token refresh and always shows the login page.
         */
        private boolean forceLogin;

        /**
         * Optional login page class passed to showSpecialLogin. A null value selects the
         * OpenAccount default page.
         */
        private Class<?> activity;
        /**
         * Sent as the "bizSource" extra parameter, but only when it is non-empty.
         */
        private String bizCode;
        /**
         * Sent on every UI login as the string "true" or "false" under "createIfNotExist".
         */
        private boolean createIfNotExist;

        public boolean isForceLogin() {
            return forceLogin;
        }

        public void setForceLogin(boolean forceLogin) {
            this.forceLogin = forceLogin;
        }

        public Class<?> getActivity() {
            return activity;
        }

        public void setActivity(Class<?> activity) {
            this.activity = activity;
        }

        public boolean isTBSSO() {
            return isTBSSO;
        }

        public void setTBSSO(boolean TBSSO) {
            isTBSSO = TBSSO;
        }

        public String getBizCode() {
            return bizCode;
        }

        public void setBizCode(String bizCode) {
            this.bizCode = bizCode;
        }

        public boolean isCreateIfNotExist() {
            return createIfNotExist;
        }

        public void setCreateIfNotExist(boolean createIfNotExist) {
            this.createIfNotExist = createIfNotExist;
        }

        public boolean isTMS() {
            return isTMS;
        }

        public void setTMS(boolean TMS) {
            isTMS = TMS;
        }
    }

    private class CNLoginCallbackExt implements LoginCallback {
        private Context context;
        private CNLoginCallback cnLoginCallback;
        private LoginParam param;

        public CNLoginCallbackExt(Context context, LoginParam param, CNLoginCallback<String> cnLoginCallback) {
            this.context = context;
            this.param = param;
            this.cnLoginCallback = cnLoginCallback;
        }

        @Override
        public void onSuccess(OpenAccountSession openAccountSession) {
            CNLog.i("CNLoginSDK", "Login callback successfully.");
            if (openAccountSession == null) {
                if (cnLoginCallback != null) {
                    cnLoginCallback.onFailure(ErrorCode.LOGIN_OPEN_ACCOUNT_TOKEN_IS_NULL, ErrorMsg.LOGIN_OPEN_ACCOUNT_CALLBAACK_NULL);
                }
                return;
            }

            //1.通过登录页面改密码的场景（scenario 3），走改密码接口
            if (openAccountSession.getScenario() == 3) {
                MtopCNLoginRequest.changePassword(context, param, openAccountSession.getAuthorizationCode(), cnLoginCallback);
                return;
            }

            //2.登录成功
            CNLog.i("CNLoginSDK", "openAccountToken received.");
            CNLog.i("CNLoginSDK", "useId==" + openAccountSession.getUserId());
            // Passes false as the fourth argument, where the mobile-page handler passes true,
            // together with the caller's LoginParam.
            MtopCNLoginRequest.login(context, openAccountSession.getAuthorizationCode(), param, false, cnLoginCallback);
        }

        @Override
        public void onFailure(int errorCode, String errorMsg) {
            CNLog.e("CNLoginSDK", "errorCode==" + errorCode
                    + "errorMsg==" + errorMsg);
            // A null caller callback is allowed here, because doLogin does not require one.
            if (cnLoginCallback != null) {
                cnLoginCallback.onFailure(errorCode, errorMsg);
            }
        }
    }

}
