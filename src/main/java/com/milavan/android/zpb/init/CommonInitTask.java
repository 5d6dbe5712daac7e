/*
 * Brings up the shared libraries in a fixed order: it fetches the ConfigService, stops early if
 * the service is absent, then sets the global tracking parameters, the resource config, the common
 * middleware, the two app managers and the sharing SDK. A receiver registered during the same pass
 * listens for the login-success local broadcast and resets every SendDataManager each time that
 * action arrives.
 */
package com.milavan.android.zpb.init;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.milavan.android.log.CNLog;
import com.milavan.android.zpb.BuildConfig;
import com.milavan.android.zpb.ZPBConfigService;
import com.milavan.middleware.common.XCommonManager;
import com.milavan.middleware.common.config.AppConfig;
import com.milavan.middleware.common.utils.SPActionUtils;
import com.milavan.ntms.app.zpb.XZPBManager;
import com.milavan.ntms.app.zpb.adapter.manager.SendDataManager;
import com.milavan.ntms.app.zpb.analytics.TrackGlobalParam;
import com.milavan.ntms.app.zpb.utils.ResConfig;
import com.milavan.ntms.app.zyb.XYPBManager;
import com.milavan.sdk.service.ServiceContainer;
import com.milavan.sharesdk.IShareLog;
import com.milavan.sharesdk.ShareConfig;
import com.milavan.sharesdk.ShareSingleton;
import com.milavan.umbra.UmbraApplication;
import com.milavan.wireless.sdk.tracker.Tracker;
import com.milavan.wireless.task.CNTask;

import java.util.Map;

/**
 * 一些公共的库初始化放在这里
 *
 */
public class CommonInitTask extends CNTask {
    /**
     * 把遗留对象的数据清空
     */
    private BroadcastReceiver mOnLoginBroadcast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Iterates over every instance SendDataManager reports, so one broadcast resets all of
            // them. The receiver is registered only with LocalBroadcastManager, so it hears only
            // broadcasts sent from inside this app process.
            for (SendDataManager manager : SendDataManager.getAllInstance()) {
                manager.clear();
            }
        }
    };

    public CommonInitTask(String name, boolean isMainThreadTask) {
        super(name, isMainThreadTask);
    }

    @Override
    public void doTask() {
        // The service is looked up under the string key "ConfigService". If nothing is registered
        // under that key, the whole task is a no-op and none of the libraries below get
        // initialised.
        ZPBConfigService configService = (ZPBConfigService)ServiceContainer.getInstance().getService("ConfigService");
        if (configService == null) {
            return;
        }

        // 初始化全局追踪参数
        Tracker.getInstance().updateGlobalParams(new TrackGlobalParam());

        ResConfig.init(configService.application);

        avodAsyncTaskCrash();
        UmbraApplication.getInstance().applicationOnCreate(configService.application);
        // XCommonManager.init receives the Application. AppConfig, the broadcast registration and
        // the share setup all run after it in this method.
        initXCommonManager(configService.application);
        XZPBManager.init();
        XYPBManager.init("", "", BuildConfig.WEEX_PORT, false);
        AppConfig.getInstance();
        // The receiver is registered on the application-level LocalBroadcastManager for the
        // login-success action. It stays registered independently of any activity.
        LocalBroadcastManager.getInstance(configService.application).registerReceiver(mOnLoginBroadcast, new IntentFilter("com.milavan.android.zpb.ACTION_LOGIN_SUCCESS"));
        //分享
        ShareConfig shareConfig = new ShareConfig();
        shareConfig.setWeChatKeyId("YOUR_WECHAT_APP_ID");
        shareConfig.setShareLog(new IShareLog() {
            @Override
            public void hit(String page, String action,
                            Map<String, String> properties) {
                // The log text carries the action and the properties map converted with fastjson's
                // JSON.toJSON. The page argument is not added to the message.
                CNLog.d("微信分享 page:  action: "+action+"properties: "+JSON.toJSON(properties));
            }
        });
        // ShareSingleton receives the config only after both the key and the log hook have been
        // set on it.
        ShareSingleton.getInstance().init(shareConfig);
    }
    private void avodAsyncTaskCrash() {
        // The background step does no work and returns null. The task is executed with a single
        // empty-string argument, which doInBackground ignores.
        new AsyncTask<String, String, String>() {

            @Override
            protected String doInBackground(String... params) {
                return null;
            }

        }.execute("");
        // SPActionUtils is initialised with whatever context XCommonManager.getContext returns at
        // this moment. In doTask, this call comes before initXCommonManager.
        SPActionUtils.instance().init(XCommonManager.getContext());
    }

    private void initXCommonManager(Application application) {
        XCommonManager.init(application);
    }
}
