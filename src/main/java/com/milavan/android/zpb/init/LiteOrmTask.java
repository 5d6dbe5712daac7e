/*
 * Opens the local database manager with the ConfigService context and debug flag, then deletes all
 * stored LocationModel records.
 */
package com.milavan.android.zpb.init;

import com.milavan.android.zpb.ZPBConfigService;
import com.milavan.sdk.manager.LiteOrmManager;
import com.milavan.sdk.service.ServiceContainer;
import com.milavan.sdk.user.location.LocationModel;
import com.milavan.wireless.task.CNTask;

/**
 * 数据库
 *
 */
public class LiteOrmTask extends CNTask {

    public LiteOrmTask(String name, boolean isMainThreadTask) {
        super(name, isMainThreadTask);
    }

    @Override
    public void doTask() {
        ZPBConfigService configService = (ZPBConfigService)ServiceContainer.getInstance().getService("ConfigService");
        if (configService == null) {
            return;
        }

        LiteOrmManager.getInstance().init(configService.context, configService.debug);
        // Runs after init so the deletion goes through the initialised manager. As a result,
        // location rows saved before this task ran do not carry over.
        LiteOrmManager.getInstance().deleteAll(LocationModel.class);
    }
}
