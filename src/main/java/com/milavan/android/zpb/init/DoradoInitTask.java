/*
 * Hands the application from ConfigService to OctansManager.initDorado and skips the call entirely
 * when the service is not registered.
 */
package com.milavan.android.zpb.init;

import com.milavan.android.zpb.ZPBConfigService;
import com.milavan.middleware.common.octans.OctansManager;
import com.milavan.sdk.service.ServiceContainer;
import com.milavan.wireless.task.CNTask;

/**
 * Dorado 初始化
 *
 */
public class DoradoInitTask extends CNTask {
    public DoradoInitTask(String name, boolean isMainThreadTask) {
        super(name, isMainThreadTask);
    }

    @Override
    public void doTask() {
        // The service is looked up on each run rather than cached, so the task uses whatever is
        // registered at the moment it executes.
        ZPBConfigService configService = (ZPBConfigService)ServiceContainer.getInstance().getService("ConfigService");
        if (configService == null) {
            return;
        }

        OctansManager.initDorado(configService.application);
    }
}
