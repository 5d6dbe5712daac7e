package com.milavan.android.zpb.weex;

import android.app.Application;
import android.content.Context;

import com.milavan.android.zpb.TaskGenerator;
import com.milavan.android.zpb.init.AppInitTask;
import com.milavan.android.zpb.init.LowPriorityInitTask;
import com.milavan.sdk.service.ServiceContainer;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXModule;

/**
 * The app's Weex registrations as the start makes them (the config service of app_service.json,
 * AppInitTask's config, LowPriorityInitTask), and a module made for a page as the engine makes it.
 */
public final class ZpbWeex {

    private ZpbWeex() {
    }

    public static void register(Application app) {
        ServiceContainer.attachApplicationContext(app);
        ServiceContainer.getInstance().registServiceFromXML("app_service.json");
        new AppInitTask(app);
        new LowPriorityInitTask(TaskGenerator.LOWPRIORITY_INIT, false).doTask();
    }

    @SuppressWarnings("unchecked")
    public static <T extends WXModule> T module(String name, Context page) throws Exception {
        T module = (T) WXSDKEngine.getModuleClass(name).newInstance();
        module.mWXSDKInstance = new WXSDKInstance(page);
        return module;
    }
}
