/*
 * Sets up messaging from ConfigService values. It starts the IM engine with the context, the
 * environment, the fixed client tag "zpb_android" and a statistics hook, then registers
 * foreground/background tracking on the application and initialises the image loader.
 */
package com.milavan.android.zpb.init;

import com.milavan.android.zpb.ZPBConfigService;
import com.milavan.android.zpb.messagecenter.ZpbIMStatistics;
import com.milavan.sdk.msg.ForegroundListener;
import com.milavan.sdk.msg.IMInitialization;
import com.milavan.sdk.service.ServiceContainer;
import com.milavan.wireless.task.CNTask;

/**
 * im初始化任务
 */
public class IMTask extends CNTask {

    public IMTask(String name, boolean isMainThreadTask) {
        super(name, isMainThreadTask);
    }

    @Override
    public void doTask() {
        ZPBConfigService configService = (ZPBConfigService)ServiceContainer.getInstance().getService("ConfigService");
        if (configService == null) {
            return;
        }

        // configService.evn is passed through unchanged as the engine's environment.
        IMInitialization.initIMEngine(configService.context, configService.evn, "zpb_android", new ZpbIMStatistics());
        // 前后台切换监听
        ForegroundListener.register(configService.application);

        // 初始化图片加载
        IMInitialization.initImageLoader(configService.context);
    }
}
