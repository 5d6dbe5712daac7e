/*
 * Adapts com.milavan.cnloginsdk to BaseLoginAdapter, forwarding most account calls to a
 * CNLoginService instance that init registers as IAccountService. init configures the SDK once,
 * installs UserManager's session handler, and listens for SDK broadcasts. Those broadcasts either
 * notify the switch-company listener or push a new session into UserManager. A successful doLogin
 * starts a Timer that re-runs the service login on the main thread every period and copies the
 * session into UserManager. A failed login or a logout stops that Timer.
 */
package com.milavan.android.login.adapter.impl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.milavan.android.login.activity.LoginManager;
import com.milavan.android.login.activity.ZpbCompanyDetailActivity;
import com.milavan.android.login.adapter.BaseLoginAdapter;
import com.milavan.bgx.bgxcommon.AppConfig;
import com.milavan.bgx.bgxcommon.SDKEnv;
import com.milavan.bgx.login.CNLoginService;
import com.milavan.bgx.login.ui.BgxUserInfoActivity;
import com.milavan.bgx.protocol.Action;
import com.milavan.bgx.protocol.IAccountService;
import com.milavan.bgx.ware.ServiceContainer;
import com.milavan.cnloginsdk.CNLoginManager;
import com.milavan.cnloginsdk.CNLoginSDK;
import com.milavan.cnloginsdk.broadcast.CNLoginAction;
import com.milavan.cnloginsdk.broadcast.CNLoginBroadcastHelper;
import com.milavan.cnloginsdk.config.CNEvnEnum;
import com.milavan.cnloginsdk.config.CNLoginSytle;
import com.milavan.cnloginsdk.config.CNSDKConfig;
import com.milavan.cnloginsdk.network.responseData.CnFullInfo;
import com.milavan.loginsdk.network.response.CnUserInfo;
import com.milavan.middleware.common.XCommonManager;
import com.milavan.middleware.common.entity.user.UserManager;
import com.milavan.middleware.common.utils.LogUtil;
import com.milavan.sdk.common.util.ContextUtil;
import com.milavan.sdk.user.entity.User;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Login backend built on com.milavan.cnloginsdk. Account work is delegated to a CNLoginService
 * registered as IAccountService. After a successful login, a periodic re-login keeps the session
 * fresh.
 */
public class LoginManagerV2 implements BaseLoginAdapter {
    /**
     * Set only at the end of init. Later init calls skip all setup, ignore their config and just
     * report true.
     */
    boolean isInited = false;
    IAccountService service = new CNLoginService();
    Timer timer = null ;
    /**
     * Bound to the main looper, so the refresh login, which is triggered on the Timer's own
     * thread, runs on the main thread.
     */
    Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Refresh interval in milliseconds, one hour by default (1000*60*60 = 3,600,000). It is
     * static, so a debug init lowers it for every instance. It is read when the timer is
     * scheduled, so a change only affects timers started afterwards.
     */
    public static long period = 1000 * 60 * 60 ;
    @Override
    public void init(final AppConfig config, final Action<Boolean> action) {
        if(isInited){
            if(action!=null){
                action.onAction(true);
            }
            return ;
        }
        // Lets UserManager obtain the session through this adapter, which reads it from the
        // service.
        UserManager.setSessionHandler(new UserManager.SessionHandler() {
            @Override
            public String getSession() {
                return LoginManagerV2.this.getSession() ;
            }
        });
        ServiceContainer.getInstance().registerService(IAccountService.class,service);
        CNEvnEnum cnee = CNEvnEnum.ONLINE;
        // DAILY maps to DAILY, PRE_ONLINE to PREPARE, and every other value to ONLINE.
        cnee = config.evn == SDKEnv.DAILY ? CNEvnEnum.DAILY : config.evn == SDKEnv.PRE_ONLINE ? CNEvnEnum.PREPARE : CNEvnEnum.ONLINE ;
        CNLoginSDK.getInstance(config.application).setAppKeyIndex(0, 1, 2);
        // With debug on, the period becomes 1000*60*5 = 300,000 ms and SDK logging is enabled.
        if(config.debug){
            period = 1000 * 60 * 5;
            CNLoginSDK.getInstance(config.application).turnOnLog();
        }
        String cnEnvFilter = "CN_FW";
        CNLoginSDK.getInstance(config.application).setFilter(new String[]{cnEnvFilter});
        CNLoginSDK.getInstance(config.application).setEnvironment(cnee);
        CNLoginSDK.getInstance(config.application).setIsCache(true);
        CNSDKConfig.initOrangeConfig(config.application);
        // Maps the SDK's "UserInfo" and "CompanyDetail" screen keys to this app's activities,
        // after switching off work status on the user-info screen.
        HashMap<String, Class> map = new HashMap<>();
        BgxUserInfoActivity.supportWorkStatus = false ;
        map.put("UserInfo", BgxUserInfoActivity.class);
        map.put("CompanyDetail", ZpbCompanyDetailActivity.class);
        CNSDKConfig.setUIClassMap(map);

        CNLoginSytle sytle = new CNLoginSytle();
        sytle.setHasLoginBackBtn(false);
        CNLoginSDK.getInstance(config.application).setCnLoginStyle(sytle);
        CNLoginSDK.getInstance(config.application).initSDK(config.channel, config.appVersion);

        // Intent action names are converted to CNLoginAction with valueOf, so only names of that
        // enum's constants are expected. Only the two cases below act.
        CNLoginBroadcastHelper.registerLoginReceiver(config.application, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (null == intent) {
                    return;
                }
                CNLoginAction action = CNLoginAction.valueOf(intent.getAction());
                if (null == action) {
                    return;
                }
                switch (action) {
                    // Hands the listener the session as read when the broadcast arrives. Nothing
                    // happens when no listener is registered.
                    case CN_NOTIFY_SWITCH_COMPANY:
                        if(switchCompanyListener!=null){
                            switchCompanyListener.onAction(getSession());
                        }
                        break;
                    // Copies the new session into UserManager's cnsdk session and the current user
                    // data, if any, then passes it to LoginManager.asyncSession.
                    case CN_NOTIFY_SESSION_UPDATE:
                        String session = service.getSession();
                        UserManager.setCnsdkSession(session);
                        if (UserManager.getUserData() != null) {
                            UserManager.getUserData().setSession(session);
                        }
                        LoginManager.asyncSession(ContextUtil.getContext(), null, session, null);
                        break;
                    default:
                        break;
                }
            }
        });
        // Success is reported synchronously once setup returns, before isInited becomes true, and
        // no SDK result is awaited.
        if(action!=null){
            action.onAction(true);
        }
        isInited = true;
    }

    // Periodically logs in again on the main thread to keep the session fresh
    private void beginSessionRefershTask(){
        // Only one timer exists at a time. A further login success leaves the running schedule
        // untouched.
        if(timer!=null){
            return ;
        }
        timer = new Timer();
        // The first run comes one period after scheduling and then repeats every period, for
        // example at 1 h, 2 h and so on with the default period.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try{
                            // Calls service.doLogin directly rather than this class's doLogin, so
                            // a refresh never stops or restarts the timer. On success only
                            // UserManager's session copies are updated, and a failure is ignored.
                            service.doLogin(XCommonManager.getContext(), new Action<String>() {
                                @Override
                                public void onAction(String value) {
                                    String session = service.getSession();
                                    UserManager.setCnsdkSession(session);
                                    if (UserManager.getUserData() != null) {
                                        UserManager.getUserData().setSession(session);
                                    }
                                }

                                @Override
                                public void onFail(String code, String msg) {

                                }
                            });
                        }catch (Exception e){
                            // An exception from the refresh is logged so it does not escape the
                            // posted Runnable on the main thread.
                            LogUtil.e(Log.getStackTraceString(e));
                        }
                    }
                });
            }
        },LoginManagerV2.period,LoginManagerV2.period);
    }

    /**
     * Cancels any running timer and resets the field, so the next successful login schedules a new
     * one. With no timer, it only sets the field to null.
     */
    private void stopSessionRefershTask(){
        try{
            if(timer!=null){
                timer.cancel();
            }
        }catch (Exception e){
            LogUtil.e(Log.getStackTraceString(e));
        }
        timer = null;
    }

    /**
     * The callback is notified first. Then the refresh timer is started on success or stopped on
     * failure.
     */
    @Override
    public void doLogin(Context context, final Action<String> callback) {
        if(service == null){
            return;
        }
        service.doLogin(context, new Action<String>() {
            @Override
            public void onAction(String value) {
                if(callback!=null){
                    callback.onAction(value);
                }
                beginSessionRefershTask();
            }

            @Override
            public void onFail(String code, String msg) {
                if(callback!=null){
                    callback.onFail(code,msg);
                }
                stopSessionRefershTask();
            }
        });
    }

    /**
     * The context argument is unused, because the service's context-free doLogout is called. The
     * timer is stopped at once, without waiting for the logout result.
     */
    @Override
    public void doLogout(Context context, Action<Boolean> callback) {
        if(service == null){
            return;
        }
        service.doLogout(callback);
        stopSessionRefershTask();
    }

    /**
     * Refreshes user data through the service, then reads the "type_session_default" user and
     * falls back to "type_session_person". When both are missing, the callback receives null.
     */
    @Override
    public void getUserInfo(Context context, final Action<CnUserInfo> callback) {
        if(service == null){
            return;
        }
        service.refreshUserInfo(context, new Action<Boolean>() {
            @Override
            public void onAction(Boolean value) {
                User user = service.getUserWithType("type_session_default");
                if(user==null){
                    user = service.getUserWithType("type_session_person");
                }
                if(callback==null){
                    return;
                }
                CnUserInfo cnUserInfo = user2CnUserInfo(user);
                callback.onAction(cnUserInfo);
            }

            @Override
            public void onFail(String code, String msg) {
                if(callback==null){
                    return;
                }
                callback.onFail(code,msg);
            }
        });
    }

    /**
     * A null user gives null, and a null user id becomes 0. Otherwise the id must parse as a long,
     * for example "12345" gives 12345L, and a non-numeric id throws NumberFormatException. The
     * name fills both the display name and the real name.
     */
    static CnUserInfo user2CnUserInfo(User user){
        if(user==null){
            return null;
        }
        CnUserInfo cnUserInfo = new CnUserInfo();
        cnUserInfo.setCnUserId(user.getUserId() == null ? 0 : Long.parseLong(user.getUserId()));
        cnUserInfo.setAlipayId(user.getAlipayId());
        cnUserInfo.setAlipayAccount(user.getAlipayAccount());
        cnUserInfo.setAvatarUrl(user.getAvatarUrl());
        cnUserInfo.setDisplayName(user.getName());
        cnUserInfo.setMobile(user.getPhone());
        cnUserInfo.setEmployeeNo(user.getEmployeeNo());
        cnUserInfo.setRealName(user.getName());
        cnUserInfo.setIdentityCard(user.getIdentityCard());
        cnUserInfo.setEnterpriseName(user.getCompany());
        cnUserInfo.setEnterpriseCode(user.getCpCode());
        return cnUserInfo;
    }

    /**
     * Ignores the context and uses the SDK's static session check.
     */
    @Override
    public boolean isSessionValid(Context context) {
        return CNLoginManager.checkCnSessionValid();
    }
    /**
     * Holds a single listener. Each register call replaces it, and passing null removes it.
     */
    public Action<String> switchCompanyListener = null;
    @Override
    public void registerSwitchCompanyListener(Action<String> action) {
        switchCompanyListener = action;
    }
    @Override
    public String getSession() {
        if(service==null){
            return null;
        }
        return service.getSession();
    }
    /**
     * Answers synchronously from the SDK's cached full info, giving null when no user info is
     * cached. With a null callback nothing is read.
     */
    @Override
    public void getMobileNumber(final Context context, final Action<String> callback){
        if(callback==null){
            return ;
        }
        CnFullInfo cnFullInfo = CNLoginManager.getCnFullInfo();

        if(cnFullInfo!=null && cnFullInfo.getCnUserInfo()!=null){
            callback.onAction(cnFullInfo.getCnUserInfo().getMobile());
        }else{
            callback.onAction(null);
        }
    }
    /**
     * Opens the "AccountList" scene through the service. The callback is never invoked, so
     * completion is not reported.
     */
    @Override
    public void changeMobileNumber(final Context context, final Action<String> callback){
        if(service==null){
            return;
        }
        service.navByScene(context,"AccountList");
    }
}
