/*
 * Static facade over one login adapter. When the class loads, it picks LoginManagerV2 or
 * LoginManagerV1 from isV2. onCreate builds the SDK AppConfig from the application, initializes
 * the adapter and registers it as IUserService; the other statics then delegate session, user-info
 * and login calls to it. doLogin also registers a receiver for the logout broadcast. That receiver
 * runs the adapter's logout, then clears user data and permissions and restarts the task at
 * SplashActivity. doLogin skips receiver setup while config is null, so onCreate must come first.
 */
package com.milavan.android.login;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.milavan.android.IUserService;
import com.milavan.android.login.activity.SplashActivity;
import com.milavan.android.login.adapter.BaseLoginAdapter;
import com.milavan.android.login.adapter.impl.LoginManagerV1;
import com.milavan.android.login.adapter.impl.LoginManagerV2;
import com.milavan.bgx.bgxcommon.AppConfig;
import com.milavan.bgx.bgxcommon.SDKEnv;
import com.milavan.bgx.protocol.Action;
import com.milavan.bgx.ware.ServiceContainer;
import com.milavan.loginsdk.network.response.CnUserInfo;
import com.milavan.middleware.common.PermissionManager;
import com.milavan.middleware.common.XCommonManager;
import com.milavan.middleware.common.config.Config;
import com.milavan.middleware.common.entity.user.UserManager;
import com.milavan.middleware.common.utils.LogUtil;
import com.milavan.middleware.common.utils.SPUtils;
import com.milavan.sdk.common.util.ContextUtil;
import com.milavan.umbra.UmbraApplication;
import com.milavan.umbra.activity.ActivityStack;

public class XLoginMoudle extends Fragment {

    public static String KEY_LOGIN_V2 = "KEY_LOGIN_V2";
    public static final String TYPE_SESSION_PERSON = "type_session_person";
    public static final String TYPE_SESSION_GROUP = "type_session_group";
    public static final String TYPE_SESSION_ENTERPRISE = "type_session_default";
    /**
     * The adapter is chosen once, at class load. A later toogleLoginVersion changes which adapter
     * is used only after the process restarts.
     */
    private static BaseLoginAdapter loginManager =
            isV2() ? new LoginManagerV2() : new LoginManagerV1();

    private static AppConfig config = null;

    /**
     * Non-debuggable builds always use V2. Debuggable builds read a stored flag, which defaults to
     * V2 when it was never set.
     */
    public static boolean isV2() {
        if (isDebug()) {
            return SPUtils.instance().getBoolean(KEY_LOGIN_V2, true);
        }
        //发布预发和线上使用v2版本
        return true;
    }

    /**
     * Stores the opposite of the current value. In non-debuggable builds this writes false, but
     * isV2 ignores the flag there.
     */
    public static void toogleLoginVersion() {
        SPUtils.instance().putBoolean(KEY_LOGIN_V2, !isV2());
    }

    private static AppConfig getConfig(Application app) {
        AppConfig config = new AppConfig();
        config.appKey = Config.getAppKey(app.getApplicationContext());
        config.application = app;
        config.context = app == null ? null : app.getApplicationContext();
        config.channel = Config.getTtid();
        config.evn = mappingSDKEnv(Config.getBuildEnv());
        config.appVersion = UmbraApplication.getInstance().getVersionName();
        config.debug = isDebug();
        return config;
    }

    private static boolean isDebug() {
        Context context = ContextUtil.getContext();
        if (context == null) {
            return false;
        }
        // Without a context the app counts as not debuggable, which also makes isV2 return true.
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static void doLogin(final Action<String> callback) {
        loginManager.doLogin(XCommonManager.getContext(), new Action<String>() {
            @Override
            public void onAction(String s) {
                if (callback != null) {
                    callback.onAction(s);
                }
            }

            @Override
            public void onFail(String errorCode, String errorMessage) {
                if (callback != null) {
                    callback.onFail(errorCode, errorMessage);
                }
            }
        });
        // Receiver setup runs as soon as the login call has been started, not after it completes.
        try {
            if (config == null) {
                return;
            }
            // The previous receiver is unregistered first, so repeated logins keep only one
            // receiver registered.
            if (lastReceiver != null) {
                config.application.unregisterReceiver(lastReceiver);
            }
            lastReceiver = new LoginOutReceiver();
            // Context.RECEIVER_NOT_EXPORTED exists from API 33 (TIRAMISU) and keeps broadcasts
            // from other apps out of this receiver. Older versions use the overload without flags.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                config.application.registerReceiver(lastReceiver,
                        new IntentFilter("com.milavan.ntms.app.common.login.out"),
                        Context.RECEIVER_NOT_EXPORTED);
            } else {
                config.application.registerReceiver(lastReceiver,
                        new IntentFilter("com.milavan.ntms.app.common.login.out"));
            }
        } catch (Exception e) {
            LogUtil.e(Log.getStackTraceString(e));
        }
    }

    /**
     * Keeps config for later doLogin calls. The adapter is registered as IUserService right after
     * init is called, without waiting for init's callback.
     */
    public static void onCreate(Application application, Action<Boolean> callback) {
        config = getConfig(application);
        loginManager.init(config,
                callback);
        ServiceContainer.getInstance().registerService(IUserService.class, loginManager);
    }

    public static boolean isSessionValid(Context context) {
        return loginManager.isSessionValid(context);
    }

    public static void getUserInfo(Context context, Action<CnUserInfo> callback) {
        loginManager.getUserInfo(context, callback);
    }

    /**
     * Example: 1 maps to PRE_ONLINE and 2 to DAILY; 0 and any other value fall back to ONLINE.
     */
    private static SDKEnv mappingSDKEnv(int buildEnv) {
        SDKEnv sdkEnv = SDKEnv.ONLINE;
        switch (buildEnv) {
            case 0:
                sdkEnv = SDKEnv.ONLINE;
                break;
            case 1:
                sdkEnv = SDKEnv.PRE_ONLINE;
                break;
            case 2:
                sdkEnv = SDKEnv.DAILY;
                break;
        }
        return sdkEnv;
    }

    private static LoginOutReceiver lastReceiver;

    public static BaseLoginAdapter getLoginManager() {
        return loginManager;
    }

    static class LoginOutReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.milavan.ntms.app.common.login.out".equals(intent.getAction())) {
                loginManager.doLogout(context, new Action<Boolean>() {
                    @Override
                    public void onAction(Boolean aBoolean) {
                        LogUtil.d("logout result:" + aBoolean);
                        // Cleanup runs on both success and failure, so a failed remote logout
                        // still signs the user out locally.
                        onLogoutFinish();
                    }

                    @Override
                    public void onFail(String errorCode, String errorMessage) {
                        LogUtil.d("logout fail errorCpde:" + errorCode + "\n" + "errorMessage:"
                                + errorMessage);
                        onLogoutFinish();
                    }
                });
            }
        }
    }

    /**
     * A top activity is needed to restart from. If the stack is empty, local user data and
     * permissions are left untouched.
     */
    private static void onLogoutFinish() {
        Activity activity = ActivityStack.getTopActivity();
        if (activity != null) {
            UserManager.clear(true);
            PermissionManager.clearPermission();
            // makeRestartActivityTask clears the existing task and starts SplashActivity as its
            // new root, so back cannot return to signed-in screens.
            Intent intent = Intent.makeRestartActivityTask(new ComponentName(activity.getApplication().getPackageName(), SplashActivity.class.getName()));
            activity.startActivity(intent);
            activity.finish();
        }
    }

    public static String getSession() {
        return loginManager.getSession();
    }

    public static boolean isLogin() {
        return loginManager.isSessionValid(ContextUtil.getContext());
    }

}
