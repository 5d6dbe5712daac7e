package com.milavan.one.hybrid;

import android.app.Application;
import android.content.Context;

import com.alibaba.aliweex.AliWXSDKEngine;
import com.alibaba.aliweex.AliWeex;
import com.alibaba.aliweex.adapter.IEventModuleAdapter;
import com.alibaba.aliweex.adapter.IUserModuleAdapter;
import com.taobao.weex.WXEnvironment;

/**
 * Starts Weex for the hybrid pages (through AliWeex) and keeps the application context that the
 * hybrid modules use.
 */
public class WeexSDKManager {

    private static volatile WeexSDKManager instance;

    private Application mApplication;
    private boolean mDebug;

    private WeexSDKManager() {
    }

    public static WeexSDKManager getInstance() {
        if (instance == null) {
            synchronized (WeexSDKManager.class) {
                if (instance == null) {
                    instance = new WeexSDKManager();
                }
            }
        }
        return instance;
    }

    /**
     * Names the app to the Weex pages (appName, appGroup), configures AliWeex with the given
     * adapters (either may be null) and starts the engine.
     */
    public void initializeWithAliWeex(Application application, boolean debug, String appName, String appGroup,
                                      IEventModuleAdapter eventModuleAdapter, IUserModuleAdapter userModuleAdapter) {
        mApplication = application;
        mDebug = debug;
        if (appName != null) {
            WXEnvironment.addCustomOptions("appName", appName);
        }
        if (appGroup != null) {
            WXEnvironment.addCustomOptions("appGroup", appGroup);
        }
        AliWeex.Config config = new AliWeex.Config.Builder()
                .setEventModuleAdapter(eventModuleAdapter)
                .setUserModuleAdapter(userModuleAdapter)
                .build();
        AliWeex.getInstance().initWithConfig(application, config);
        AliWXSDKEngine.initSDKEngine();
    }

    public Context getContext() {
        return mApplication;
    }

    public boolean isDebug() {
        return mDebug;
    }
}
