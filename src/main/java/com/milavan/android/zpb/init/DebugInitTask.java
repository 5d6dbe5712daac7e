/*
 * Runs only when logging is enabled. It reflectively loads a debug manager class by name, gets its
 * singleton through a static instance() method, and calls that singleton's init(Application) with
 * the application from ConfigService.
 */
package com.milavan.android.zpb.init;

import android.app.Application;

import com.milavan.android.zpb.ZPBConfigService;
import com.milavan.middleware.common.config.Config;
import com.milavan.sdk.service.ServiceContainer;
import com.milavan.wireless.task.CNTask;

import java.lang.reflect.Method;

/**
 * 初始化调试单例类
 *
 */
public class DebugInitTask extends CNTask {

    private final static String DEBUG_MANAGER_CLASS = "com.milavan.android.debug.DebugManager";


    public DebugInitTask(String name, boolean isMainThreadTask) {
        super(name, isMainThreadTask);
    }

    @Override
    public void doTask() {
        if (Config.showLog()) {
            try {
                // If the class is not packaged in the build, Class.forName throws and the catch
                // below only prints the stack trace, so the task quietly does nothing. instance()
                // is invoked before the ConfigService check, so it runs even when the service is
                // missing.
                Class manager = Class.forName(DEBUG_MANAGER_CLASS);
                Object instance = manager.getMethod("instance").invoke(null);
                Method init = manager.getMethod("init", Application.class);
                ZPBConfigService configService = (ZPBConfigService) ServiceContainer.getInstance().getService("ConfigService");
                if (configService == null) {
                    return;
                }

                init.invoke(instance, configService.application);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
