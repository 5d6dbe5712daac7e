/*
 * Runs app-level startup once and ties the splash screen to a background boot project. init sets
 * up the monitor SDK and registers the login-success and logout callbacks. It then registers a
 * splash listener. When the splash is shown, initAsync starts the splash task project, and once
 * that project finishes it sets initCompleate. The splash reads that flag to decide when it may
 * disappear. initCompleate is the only state shared between init, initAsync and the splash
 * listener.
 */
package com.milavan.android.zpb.initTask;

import com.milavan.alphaplussdk.OnProjectExecuteListener;
import com.milavan.alphaplussdk.Project;
import com.milavan.android.login.activity.LoginManager;
import com.milavan.android.login.activity.SplashActivity;
import com.milavan.android.zpb.BgxLoginInitHelper;
import com.milavan.android.zpb.TaskGenerator;
import com.milavan.android.zpb.ZPBConfigService;
import com.milavan.bgx.bgxcommon.BgxConfig;
import com.milavan.middleware.common.XCommonManager;
import com.milavan.middleware.common.base.AppManager;
import com.milavan.middleware.common.config.Config;
import com.milavan.middleware.common.config.SimpleHomeConfig;
import com.milavan.middleware.common.entity.user.UserManager;
import com.milavan.middleware.common.utils.Dlog;
import com.milavan.middleware.common.utils.SPUtils;
import com.milavan.ntms.app.zpb.bizmodule.sign.OfflineSign;
import com.milavan.ntms.app.zpb.config.GrayConfiguration;
import com.milavan.sdk.CourierSDK;
import com.milavan.sdk.cnmtopmonitor.CNMtopMonitorSDK;
import com.milavan.sdk.monitor.CNMonitorSDK;
import com.milavan.sdk.monitor.uploader.DefaultUploader;
import com.milavan.sdk.service.ServiceContainer;
import com.milavan.wireless.task.BootManager;

import java.util.concurrent.atomic.AtomicBoolean;

import mtopsdk.mtop.intf.Mtop;

public class InitManager {

    private static final String TAG = "InitManager";

    /**
     * Null until init has registered its listeners, then false until the splash project finishes,
     * then true.
     */
    private AtomicBoolean initCompleate;

    public void init(final BgxConfig config) {

        // Skips everything only after a full startup has completed. A call made while the project
        // is still running registers the callbacks again.
        if(initCompleate != null && initCompleate.get()) {
            return;
        }

        // The config service supplies the application, app version and debug flag used for the
        // monitor below.
        ZPBConfigService service = (ZPBConfigService) ServiceContainer.getInstance().getService("ConfigService");

        //1. init monitor
        CNMonitorSDK.getInstance().init(service.application, service.appVersion, 10,
                new DefaultUploader(Mtop.instance(config.context, Config.getTtid())),
                new CNMonitorSDK.IUser() {
                    @Override
                    public String getUserId() {
                        // Read on every call, so monitor records carry whichever user is logged in
                        // at that moment.
                        return String.valueOf(UserManager.getUserId());
                    }
                }, service.debug);

        //2. login success call back
        LoginManager.setLoginSuccessListener(new LoginManager.LoginSuccessListener() {
            @Override
            public void onLoginSuccess() {
                Dlog.v(TAG,"onLogoutSuccess , InitManager onLogoutSuccess start");

                //登录成功后初始化
                BgxLoginInitHelper.init();

                //get gray configuration
                GrayConfiguration.getInstance().fetchGrayConfiguration("face_verify",
                        "verify", new GrayConfiguration.CallBack() {
                    @Override
                    public void onSuccess(boolean result) {
                        // Face verification is switched on only when the gray switch answers true.
                        GrayConfiguration.getInstance().setFaceVerify(result);
                    }

                    @Override
                    public void onFailed(String errorMsg) {
                        // A failed lookup turns face verification off instead of keeping an
                        // earlier value.
                        GrayConfiguration.getInstance().setFaceVerify(false);
                    }
                });

                // Cleared on every successful login.
                SPUtils.instance().putBoolean("key_old_version", false);

                //setup cn monitor
                GrayConfiguration.getInstance().fetchGrayConfiguration(
                        "open_cn_monitor_new",
                        "open_cnmonitor",
                        new GrayConfiguration.CallBack() {
                            @Override
                            public void onSuccess(boolean result) {
                                // Mtop traffic is registered with the monitor only when the switch
                                // answers true. A false answer or a failure leaves it
                                // unregistered.
                                if (result) {  //whether open cn monitor
                                    CNMtopMonitorSDK.getInstance().registerMtop(
                                            Mtop.instance(config.context, Config.getTtid()));
                                }
                            }

                            @Override
                            public void onFailed(String errorMsg) {

                            }
                        });
            }
        });

        //3. login out call back
        CourierSDK.instance().setLoginCallback(new CourierSDK.LoginCallback() {
            @Override
            public void doLogout() {
                Dlog.v(TAG,"onLogoutSuccess , InitManager onLogoutSuccess start");
                // Pending offline sign data is cleared before the logout itself runs.
                OfflineSign.getInstance().clearAll();
                LoginManager.doLogout();

                // Opens the login screen on top of the current activity, if one exists.
                XCommonManager.openAppLogin(AppManager.getInstance().getCurrentActivityIfExist());
                SimpleHomeConfig.reset();
                Dlog.v(TAG,"onLogoutSuccess , InitManager onLogoutSuccess end");
            }
        });

        // Created just before the splash listener so shouldDisppear never reads a null flag.
        initCompleate = new AtomicBoolean(false);
        SplashActivity.setSplashListener(new SplashActivity.SplashListener() {
            @Override
            public void onShow() {
                //展示Splash后，在这里触发同步的业务线初始化
                initAsync(config);
            }

            @Override
            public boolean shouldDisppear() {
                //splash消失的时机
                return initCompleate.get();
            }
        });
    }

    private void initAsync(final BgxConfig config) {
        // The project contents come from TaskGenerator. This method only attaches the finish
        // listener and starts it.
        Project.Builder task = new TaskGenerator().getSplashTask();

        task.setOnProjectExecuteListener(new OnProjectExecuteListener() {
            @Override
            public void onProjectStart() {}

            @Override
            public void onProjectFinish() {
                Dlog.v(TAG,"InitManager splash task is complete");
                //是否启动完成
                initCompleate.set(true);
            }

            @Override
            public void onTaskFinish(String s) {}
        });

        BootManager.getInstance().start(config.application, task);
    }

}
