/*
 * Runs the RP verification check and the verification SDK flow for a fixed set of cpCodes. check
 * asks the RP info API for the user's status, then either queries the postman whitelist to decide
 * on a certification tip dialog, or reports verified, in process or needing an alipayId binding
 * through OnCheckResult. startAliAuthSDK validates the session, fetches a verify token, starts
 * RPSDK and maps its audit result to a toast and a callback. The static notCertified flag is
 * cleared by check and by passing or pending audits, and set when the whitelist asks for a popup.
 */
package com.milavan.android.cnwhapp.launcher.main.userauth;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.security.rp.RPSDK;
import com.milavan.android.cnwhapp.launcher.main.mtop.request.GetPostmanWhiteListRequest;
import com.milavan.android.cnwhapp.launcher.main.mtop.response.GetPostmanWhiteListResponse;
import com.milavan.android.log.CNLog;
import com.milavan.android.login.activity.LoginManager;
import com.milavan.android.mblib.biz.log.MBLog;
import com.milavan.auth.CNAuthSdkManager;
import com.milavan.auth.api.base.Session;
import com.milavan.loginsdk.CNLoginManager;
import com.milavan.loginsdk.support.SharedPreferencesUtils;
import com.milavan.middleware.common.XCommonManager;
import com.milavan.middleware.common.base.BaseActivity;
import com.milavan.middleware.common.config.Config;
import com.milavan.middleware.common.entity.user.UserData;
import com.milavan.middleware.common.entity.user.UserManager;
import com.milavan.middleware.common.mtop.MtopMgr;
import com.milavan.ntms.app.main.bizmodel.aliauth.AliAuthHelper;
import com.milavan.ntms.app.main.mtop.mtop.MtopGetRPInfo;
import com.milavan.ntms.app.main.mtop.mtop.MtopVerifyRPToken;
import com.milavan.wireless.sdk.uikit.CNToast;

import mtopsdk.mtop.domain.MtopResponse;

import rx.Subscriber;

public class UserCertified {

    /**
     * On by default; the static block below overrides it only when the remote config holds the key
     * with a non-null boolean, and because it runs once at class load, later config changes are
     * not seen.
     */
    private static boolean isOpen = true;

    private static final String CONFIG_KEY = "forceusercertified";

    static {
        JSONObject jsonObject = Config.getOrangeConfig();
        if (jsonObject != null) {
            if (jsonObject.containsKey(CONFIG_KEY)) {
                Boolean flag = jsonObject.getBoolean(CONFIG_KEY);
                if (flag != null) {
                    isOpen = flag;
                }
            }
        }
        MBLog.d("UserCertified", "isOpen -> " + isOpen);
    }

    /**
     * Public, shared flag: check resets it to false, a whitelist popup sets it to true, and an
     * audit result of pass or in-audit clears it again.
     */
    public static boolean notCertified = false;

    /**
     * Compares the logged-in user's cpCode, case-insensitively, against a fixed list of five
     * codes; a missing user, user info or cpCode leaves cpCode null, which matches none and yields
     * false.
     */
    private static boolean checkCpCodeVaild() {
        String cpCode = null;
        UserData userData = UserManager.getUserData();
        if (userData != null && userData.getUserInfo() != null) {
            cpCode = userData.getUserInfo().getCpCode();
        }
        if ("WANXIANG-0001".equalsIgnoreCase(cpCode)
                || "ZHIMAKAMENPEISONG-0001".equalsIgnoreCase(cpCode)
                || "DONGJUN-0001".equalsIgnoreCase(cpCode)
                || "CHENGBANGPEISONG-0001".equalsIgnoreCase(cpCode)
                || "IOD".equalsIgnoreCase(cpCode)) {
            return true;
        }
        return false;
    }

    /**
     * Results of check, delivered asynchronously from the request subscribers; none is called if
     * the check is switched off, the cpCode is not listed, the RP info answer lacks its status, or
     * the whitelist asks for no popup.
     */
    public interface OnCheckResult {

        void onError();

        void willShowCertifiedTipDialog(boolean canCancel, String popupMessage);

        void willShowBindAlipayDialog();

        void onVerifiedInProcess(MtopGetRPInfo.Response.DataBeanX.DataBean dataBean);

        void onVerifiedSuccess(MtopGetRPInfo.Response.DataBeanX.DataBean dataBean);

    }

    /**
     * 本接口是异步
     *
     * @param context
     * @param onCheckResult 检查结果回调
     */
    public static void check(Context context, @NonNull final OnCheckResult onCheckResult) {

        // Returns without calling onCheckResult, so callers receive no result at all in this case
        // or the next.
        if (!isOpen) {
            return;
        }

        //此功能只对指定cpCode开放
        if (!checkCpCodeVaild()) {
            return;
        }

        // Cleared before the asynchronous request, so it reads false until a whitelist answer sets
        // it.
        notCertified = false;

        doMtopGetRPInfo(context, onCheckResult);
    }

    private static void doMtopGetRPInfo(final Context context, final OnCheckResult onCheckResult) {
        MtopGetRPInfo.Request request = new MtopGetRPInfo.Request();
        // The session id saved at login is sent with the request.
        request.sessionId = SharedPreferencesUtils.getSid(context);
        MtopMgr.createMtopSubscription(request, new Subscriber<MtopGetRPInfo.Response>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                if (onCheckResult != null) {
                    onCheckResult.onError();
                }
            }

            @Override
            public void onNext(MtopGetRPInfo.Response response) {

                if (response == null) {
                    return;
                }

                // A missing response, data or status ends the check silently, without any
                // callback.
                if (response.data == null || response.data.data == null || response.data.data
                        .verifyRPStatus == null) {
                    return;
                }

                String verifyRPStatus = response.data.data.verifyRPStatus;

                // 状态码 "1" 视为已认证, "0" 视为认证中, 其余或未匹配时查询白名单
                boolean showWhiteDialog = true;
                boolean inProcess = false;
                // Trace of the flags: a status matching code "1" leaves showWhiteDialog false and
                // inProcess false; code "0" ends with showWhiteDialog false and inProcess true;
                // any other matched code, or no match at all, keeps showWhiteDialog true and
                // inProcess false.
                for (AliAuthHelper.RPStatus rpStatus : AliAuthHelper.RPStatus.values()) {
                    if (rpStatus.codeEqual(verifyRPStatus)) {
                        showWhiteDialog = !rpStatus.code.equals("1");
                        if (showWhiteDialog) {
                            showWhiteDialog = !rpStatus.code.equals("0");
                            inProcess = !showWhiteDialog;
                        }
                        break;
                    }
                }

                if (showWhiteDialog) {
                    GetPostmanWhiteListRequest getPostmanWhiteListRequest = new
                            GetPostmanWhiteListRequest("doSiteArrived");
                    // A request whose dis site id is not positive falls back to the user's default
                    // dist center id from UserManager.
                    if (getPostmanWhiteListRequest.getDisSiteId() <= 0) {
                        getPostmanWhiteListRequest.setDisSiteId(UserManager.getDefaultDistCenterId());
                    }
                    MtopMgr.createMtopSubscription(getPostmanWhiteListRequest, new Subscriber() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            if (onCheckResult != null) {
                                onCheckResult.onError();
                            }
                        }

                        @Override
                        public void onNext(Object o) {
                            // Only a GetPostmanWhiteListResponse with data and isPopup true marks
                            // the user not certified and asks for the tip dialog; any other answer
                            // ends the check without a callback.
                            if (o instanceof GetPostmanWhiteListResponse) {
                                GetPostmanWhiteListResponse getPostmanWhiteListResponse =
                                        (GetPostmanWhiteListResponse) o;
                                if (getPostmanWhiteListResponse.getData() != null && getPostmanWhiteListResponse.getData().isPopup()) {
                                    notCertified = true;
                                    if (onCheckResult != null) {
                                        onCheckResult.willShowCertifiedTipDialog(getPostmanWhiteListResponse.getData().isCanCancel(), getPostmanWhiteListResponse.getData().getPopupMessage());
                                    }
                                }
                            }
                        }
                    });
                } else {

                    //没绑定支付宝
                    String alipaId = response.data.data.alipayId;
                    // Only codes "1" and "0" reach here. Code "1" with an empty alipayId asks for
                    // binding; code "0" goes to onVerifiedInProcess even when alipayId is empty;
                    // code "1" with an alipayId reports success.
                    if (inProcess ==
                            false && TextUtils.isEmpty(alipaId)) {
                        if (onCheckResult != null) {
                            onCheckResult.willShowBindAlipayDialog();
                        }
                    } else {
                        if (inProcess) {
                            if (onCheckResult != null) {
                                onCheckResult.onVerifiedInProcess(response.data.data);
                            }
                        } else {
                            if (onCheckResult != null) {
                                onCheckResult.onVerifiedSuccess(response.data.data);
                            }
                        }

                    }

                }

            }
        });
    }

    /**
     * One-method callback used both by UserAuthChecker for user info and by startAliAuthSDK for
     * the audit result.
     */
    public interface Callback<T> {
        void onBack(T t);
    }

    /**
     * Does nothing, and calls no callback, when the activity is null, the session is invalid
     * (which also logs out) or the activity is finishing; otherwise it asks AliAuthHelper for a
     * verify token and starts RPSDK with it.
     */
    public static void startAliAuthSDK(final Activity context, final Callback<RPSDK.AUDIT> callback) {
        if (context == null) {
            return;
        }
        if (!checkSession(context)) {
            return;
        }

        if (context.isFinishing()) {
            return;
        }

        // The busy indicator exists only on BaseActivity, so both its show and its hide, in
        // onCompleted or onError, are guarded by this flag.
        final boolean isBaseActivity = context instanceof BaseActivity;

        if (isBaseActivity) {
            ((BaseActivity) context).showBusy(true);
        }

        AliAuthHelper.startSdk(context, new Subscriber<MtopVerifyRPToken.Response>() {
            @Override
            public void onCompleted() {
                if (isBaseActivity) {
                    ((BaseActivity) context).showBusy(false);
                }
            }

            @Override
            public void onError(Throwable e) {

                if (isBaseActivity) {
                    ((BaseActivity) context).showBusy(false);
                }

                // Only an MtopException carries an MtopResponse; its message and code are logged
                // and the message is toasted when non-empty, while other errors only hide the busy
                // indicator.
                if (e != null && e instanceof MtopMgr.MtopException) {
                    MtopResponse mtopResponse = ((MtopMgr.MtopException) e).getMtopResponse();
                    CNLog.d("errorMsgParse " + "responseCode:" + mtopResponse.getRetMsg() + " " +
                            "code:" + mtopResponse.getRetCode());
                    if (!TextUtils.isEmpty(mtopResponse.getRetMsg())) {
                        CNToast.showShort(context, mtopResponse.getRetMsg());
                    }
                }

            }

            @Override
            public void onNext(MtopVerifyRPToken.Response response) {

                // A missing response or data is only logged; no SDK starts and the callback is not
                // called.
                if (response == null) {
                    CNLog.d("res is null");
                    return;
                }
                if (response.data == null || response.data.data == null) {
                    CNLog.d("data is null");
                    return;
                }

                RPSDK.start(response.data.data.verifyToken, context, new RPSDK
                        .RPCompletedListener() {
                    @Override
                    public void onAuditResult(RPSDK.AUDIT audit) {
                        // A null audit shows no toast and skips the callback.
                        if (audit == null) {
                            return;
                        }
                        CNLog.d(audit);
                        String tip = "状态未知";
                        // Pass and in-audit clear notCertified; not-passed, exception and fail
                        // leave it unchanged; a value matching none keeps the unknown-status tip.
                        // The callback receives every non-null audit, whatever its outcome.
                        if (RPSDK.AUDIT.AUDIT_PASS.equals(audit)) {
                            tip = "认证通过";
                            notCertified = false;
                        } else if (RPSDK.AUDIT.AUDIT_IN_AUDIT.equals(audit)) {
                            tip = "审核中";
                            notCertified = false;
                        } else if (RPSDK.AUDIT.AUDIT_NOT.equals(audit)) {
                            tip = "不通过";
                        } else if (RPSDK.AUDIT.AUDIT_EXCEPTION.equals(audit)) {
                            tip = "认证异常";
                        } else if (RPSDK.AUDIT.AUDIT_FAIL.equals(audit)) {
                            tip = "认证失败";
                        }
                        CNToast.showShort(context, tip);
                        if (callback != null) {
                            callback.onBack(audit);
                        }
                    }
                });
            }
        });

    }

    /**
     * Returns whether the login session is valid; when valid it also hands the stored sid to the
     * auth SDK so later auth calls carry it, and when invalid it toasts and logs out, opening the
     * login screen.
     */
    public static boolean checkSession(Context context) {
        boolean sessionValid = CNLoginManager.getInstance().isSessionValid(context);
        if (sessionValid) {
            CNAuthSdkManager.instance().setSession(new Session(SharedPreferencesUtils.getSid(context)));
        } else {
            // 提示异常
            CNToast.showShort(context, "账户信息同步出错,请重新登录");

            // APP登出
            logout();
        }
        return sessionValid;
    }

    /**
     * The login screen is opened with Config.sContext rather than the caller's context.
     */
    private static void logout() {
        LoginManager.doLogout();
        XCommonManager.openAppLogin(Config.sContext);
    }

}
