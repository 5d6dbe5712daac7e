package com.milavan.android.zpb.init;

import com.milavan.android.zpb.ZPBConfigService;
import com.milavan.middleware.common.base.AppManager;
import com.milavan.sdk.service.ServiceContainer;
import com.milavan.wireless.task.CNTask;

/**
 * 生命周期事件
 * Makes the app's activity lifecycle the source of its foreground and background events
 * (AppManager), which the session check and the current-activity lookups listen to.
 */
public class LifeCycleEventTask extends CNTask {

    public LifeCycleEventTask(String name, boolean isMainThreadTask) {
        super(name, isMainThreadTask);
    }

    @Override
    public void doTask() {
        ZPBConfigService configService = (ZPBConfigService) ServiceContainer.getInstance().getService("ConfigService");
        if (configService == null) {
            return;
        }
        AppManager.getInstance().init(configService.application);
    }
}
