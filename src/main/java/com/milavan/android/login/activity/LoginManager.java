/*
 * Applies a login result to app-wide state and tears it down again. parseLoginInfo stores the
 * UserData, loads permissions into both permission managers and notifies the registered listener.
 * For a non-blank session with distribution centers, it also posts the bind message and a local
 * login broadcast. asyncLoginInfo fetches that UserData over Mtop from a session id before calling
 * it. doLogout clears user, permission and session state and posts the logout bind message, while
 * asyncSession and syncCookie write an encrypted session id and a FROM_TYPE cookie into the
 * WebView cookie store.
 */
package com.milavan.android.login.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.milavan.android.cnwhapp.base.router.RouterManager;
import com.milavan.android.login.XLoginMoudle;
import com.milavan.android.login.mtop.request.CN2TMSLoginRequest;
import com.milavan.android.login.mtop.response.AutoLoginResponse;
import com.milavan.middleware.common.XCommonManager;
import com.milavan.middleware.common.config.Config;
import com.milavan.middleware.common.config.UTUtils;
import com.milavan.middleware.common.entity.msg.BindStateMsg;
import com.milavan.middleware.common.entity.user.UserData;
import com.milavan.middleware.common.entity.user.UserInfo;
import com.milavan.middleware.common.entity.user.UserManager;
import com.milavan.middleware.common.md.MBManager;
import com.milavan.middleware.common.mtop.MtopMgr;
import com.milavan.middleware.common.permission.PermissionManager;
import com.milavan.middleware.common.utils.EventHelper;
import com.milavan.middleware.common.utils.LogUtil;
import com.milavan.middleware.common.utils.SafeGuardUtils;
import com.milavan.middleware.common.utils.StringUtils;
import com.milavan.wireless.middleware.pay.XPayManager;
import com.taobao.wireless.security.sdk.SecurityGuardManager;

import de.greenrobot.event.EventBus;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class LoginManager {
	
	/**
	 * Passed as the URL by doLogout; syncCookie only logs the URL, so it does not change which
	 * cookies are written.
	 */
	public static String redirectURL;
    public static boolean afterLoginStep = false;
    /**
     * Action of the local broadcast sent at the end of a full parseLoginInfo.
     */
    public static final String ACTION_LOGIN_SUCCESS = "com.milavan.android.zpb.ACTION_LOGIN_SUCCESS";

    public static final int TMS_PRODUCT_ID_ZPB = 1;

    /**
     * Returns false for null data or a blank session, and true otherwise; state changed before the
     * session check is kept even when it returns false.
     */
    public static boolean parseLoginInfo(UserData userData) {
        if (userData == null)
            return false;
        // Both permission managers are cleared and refilled from the same UserData, with
        // clearRepeatPermissions running in between, before the second set.
        PermissionManager.clearPermission();
        PermissionManager.setPermission(userData.getPermissions());
        UserManager.setUserData(userData);
        RouterManager.updatePermissions();

        com.milavan.middleware.common.PermissionManager.clearRepeatPermissions(userData);
        // When isV2() is true, the session from the login data is replaced by the stored cnsdk
        // session, so the blank check below tests that one.
        if(XLoginMoudle.isV2()) {
            userData.setSession(UserManager.getCnsdkSession());
        }

        com.milavan.middleware.common.PermissionManager.setPermission(userData.getPermissions());


        // The listener fires before the session check, so it is called even for logins that then
        // return false.
        if(mLoginSuccessListener != null){
            mLoginSuccessListener.onLoginSuccess();
        }

        // A blank session logs out without force and reports failure.
        if (StringUtils.isBlank(userData.getSession())) {
            logout(false);
            return false;
        }


        // 没有配送中心的账户按空用户处理
        if (userData.getDistCenters() == null || userData.getDistCenters().isEmpty()){
            // Empty users get only the bind message: no pay init, local broadcast,
            // setEmptyUser(false) or MBManager report.
            UserManager.setEmptyUser(true);
            postLoginSuccessEvent();
            return true;
        }

        String session = userData.getSession();
        UserInfo userInfo = userData.getUserInfo();

        // At most the first eight characters of the session are traced: a 20-character session
        // logs its first 8, and a 5-character one logs all 5.
        UTUtils.writeTrace("login success", userInfo != null ? userInfo.getLoginId() : null,
                session.substring(0, Math.min(8, session.length()))
        );


        if (userInfo != null) {

            // Removes any secure-store entry keyed by this login id before payment is initialized
            // for the user id.
            deleteLoginP(userInfo.getLoginId());

            // 初始化支付
            XPayManager.getInstance().init(
                    XCommonManager.getContext(), userInfo.getUserId()
            );

            UTUtils.updateUserAccount(userInfo.getName(), userInfo.getLoginId());
        }

        // 通知推送服务绑定
        postLoginSuccessEvent();

        // 投递本地广播
        Intent intent = new Intent(ACTION_LOGIN_SUCCESS);
        LocalBroadcastManager.getInstance(XCommonManager.getContext()).sendBroadcast(intent);

        UserManager.setEmptyUser(false);
        MBManager.reportLoginInfo();
        return true;
    }

    /**
     * 通知accs账号登录成功
     */
    public static void postLoginSuccessEvent() {
        BindStateMsg msg = new BindStateMsg();
        msg.loginSuccess = true;
        msg.userId = String.valueOf(UserManager.getUserId());
        LogUtil.d("zpb accs login success msg posted:" + msg);
        // The same message goes to the default EventBus and to EventHelper, so subscribers of
        // either one see it.
        EventBus.getDefault().post(msg);
        EventHelper.getInstance().post(msg);
    }

    /**
     * 通知accs账号已登出
     */
    public static void postLogOutEvent()
    {
        // Mirrors postLoginSuccessEvent with loginSuccess false; doLogout calls it last, after
        // UserManager.clear(true).
        BindStateMsg msg = new BindStateMsg();
        msg.loginSuccess = false;
        msg.userId = String.valueOf(UserManager.getUserId());
        LogUtil.d("zpb accs logout msg posted:" + msg);
        EventBus.getDefault().post(msg);
        EventHelper.getInstance().post(msg);
    }

    /**
     * Lighter than doLogout: it clears only UserManager and the middleware PermissionManager,
     * leaving the other PermissionManager, the cnsdk session and the cookies untouched.
     */
    public static void logout(boolean forced) {
        UserManager.clear(forced);
        com.milavan.middleware.common.PermissionManager.clearPermission();
    }


    /**
     * 从安全存储中删除以登录账号为键的数据
     */
    public static void deleteLoginP(String loginId) {
        // Blank ids are skipped, so nothing is removed under an empty key.
        if (StringUtils.isBlank(loginId)) {
            return;
        }
        SecurityGuardManager.getInstance(XCommonManager.getContext())
                .getDynamicDataStoreComp().removeString(loginId);
    }

    public static void doLogout() {
        // syncCookie returns false for an empty value before touching CookieManager, so this call
        // only delivers false to the default subscriber.
        asyncSession(XCommonManager.getContext(), redirectURL, "", null);
        // The empty session likewise writes nothing.
        asyncSessionForLearnMilaVan(XCommonManager.getContext(), "");
        // Forced clear, then both permission managers, the cnsdk session and a forced next login;
        // the logout bind message is posted last.
        UserManager.clear(true);
        PermissionManager.clearPermission();
        com.milavan.middleware.common.PermissionManager.clearPermission();
        UserManager.setCnsdkSession(null);
        UserManager.setForceLogin(true);
        postLogOutEvent();
    }

    /**
     * 学习菜鸟单独使用cookie转换
     */
    public static void asyncSessionForLearnMilaVan(Context activity, String sessionid) {
        // A null context skips all cookie work.
        if (activity == null) {
            return;
        }
        String learn_domain = null;
        // The domain follows the environment flag. If none of the three flags is set it stays null
        // and is still passed on, and syncCookie only logs it.
        if (Config.isOnline()) {
            learn_domain = "learn.milavan.com";
        } else if (Config.isPrepare()) {
            learn_domain = "pre-learn.milavan.com";
        } else if (Config.isDaily()) {
            learn_domain = "cp.learn.milavan.test";
            // The daily environment syncs twice, here and below; syncCookie writes the same
            // cookies whatever the URL, so they are written twice.
            asyncSession(activity, "pre-learn.milavan.com", sessionid, new Subscriber<Boolean>() {
                @Override
                public void onCompleted() {
                }
                @Override
                public void onError(Throwable e) {
                    LogUtil.e("synccookie error");
                    LogUtil.printErr(e);
                }

                @Override
                public void onNext(Boolean aBoolean) {
                    LogUtil.d("synccookie:" + aBoolean);
                }
            });
        }
        asyncSession(activity, learn_domain, sessionid,
                new Subscriber<Boolean>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                LogUtil.e("synccookie error");
                LogUtil.printErr(e);
            }

            @Override
            public void onNext(Boolean aBoolean) {
                LogUtil.d("synccookie:" + aBoolean);
            }
        });
    }

    /**
     * Observable.just runs syncCookie immediately on the calling thread while the chain is built;
     * the schedulers only affect where the already computed Boolean is emitted to the subscriber.
     */
    public static void asyncSession(Context activity, String url, String sessionid, Subscriber<Boolean> subscriber) {
        Observable<Boolean> syncObservable = Observable.just(syncCookie(activity, url, "cnMobileSid", sessionid));
        // When no subscriber is given, a logging one is used so that errors are still handled.
        if (subscriber == null) {
            subscriber = new Subscriber<Boolean>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    LogUtil.e("syncCookie on error");
                    LogUtil.printErr(e);
                }

                @Override
                public void onNext(Boolean aBoolean) {
                    LogUtil.d("syncCookie on finish");
                }
            };
        }
        syncObservable.subscribeOn(Schedulers.io()).subscribeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    /**
     * Returns false for a null context, an empty value or any Throwable, and true after both
     * cookies are written and persisted; redirectUrl is only logged.
     */
    public static boolean syncCookie(Context activity, String redirectUrl, String key, String value) {
        if (activity == null || TextUtils.isEmpty(value)) {
            LogUtil.e("context is null");
            return false;
        }

        LogUtil.d(redirectUrl);
        LogUtil.d(key);

        try {
            // Below Lollipop, the CookieSyncManager is created before cookies are used and before
            // the sync call below.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                CookieSyncManager.createInstance(activity);
            }
            CookieManager manager = CookieManager.getInstance();
            manager.setAcceptCookie(true);
            // Existing session cookies are removed before the new ones are set.
            manager.removeSessionCookie();

            // The cookie holds the SafeGuardUtils-encrypted value, not the raw session id.
            value = SafeGuardUtils.encrypt(activity, value);

            LogUtil.d("synccookie success url,key=" + redirectUrl + "," + key);

            // 将加密后的session写入domain为".milavan.com"的cookie
            String cookieStringTemplate = "%s=%s;domain=.cainiao.com;path=/";
            // For example, key cnMobileSid and encrypted value E give
            // "cnMobileSid=E;domain=.milavan.com;path=/".
            String cookieString = String.format(cookieStringTemplate, key, value);
            manager.setCookie("milavan.com", cookieString);

            // A second cookie, FROM_TYPE=mobile, is written with the same domain and path.
            cookieString = String.format(cookieStringTemplate, "FROM_TYPE", "mobile");
            manager.setCookie("milavan.com", cookieString);

            // API 22 and up persist with flush(); older versions use the CookieSyncManager created
            // above.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                CookieManager.getInstance().flush();
            } else {
                CookieSyncManager.getInstance().sync();
            }
        } catch (Throwable t) {
            LogUtil.printErr(t);
            return false;
        }
        LogUtil.d("synccookie success");
        return true;
    }

    /**
     * Only one listener is kept: setting another replaces it, and null disables the callback.
     */
    private static LoginSuccessListener mLoginSuccessListener;
    public static void setLoginSuccessListener(LoginSuccessListener listener){
        mLoginSuccessListener = listener;
    }

    /**
     * context must be non-null, since the app key is read from its application context.
     */
    public static void asyncLoginInfo(Context context, String sessionid, final Callback callback) {
        CN2TMSLoginRequest request = new CN2TMSLoginRequest();
        request.seesionid = sessionid;
        request.appkey = Config.getAppKey(context.getApplicationContext());
        MtopMgr.requestMtop(
                new MtopMgr.OnMtopSubscribe(request),
                new MtopMgr.MtopTransformer(),
                new MtopMgr.MtopSubscriber<AutoLoginResponse>() {
                    @Override
                    protected void onResult(AutoLoginResponse result, Object args) {
                        if (result != null && result.getData() != null) {
                            UserData userData = result.getData();
                            LogUtil.d("print userdata:" + userData);
                            // The return value of parseLoginInfo is ignored, so the callback gets
                            // the data even when parsing rejected a blank session.
                            parseLoginInfo(userData);
                            if(callback != null){
                                callback.onBack(result.getData());
                            }
                        } else {
                            // Null data and request errors both report null to the callback.
                            if(callback != null){
                                callback.onBack(null);
                            }
                        }
                    }
                    @Override
                    protected void onError(Throwable e, Object args) {
                        e.printStackTrace();
                        if(callback != null){
                            callback.onBack(null);
                        }
                    }
                }
        );
    }

    public static interface LoginSuccessListener{
        void onLoginSuccess();
    }

    public static interface Callback<T> {
        void onBack(T t);
    }
}
