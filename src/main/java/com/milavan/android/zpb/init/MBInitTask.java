/*
 * Initialises the message-box client with the application, the app key, an environment derived
 * from the build setting and the ttid. It then ties the client's debug mode to Config.showLog().
 */
package com.milavan.android.zpb.init;

import com.milavan.android.mblib.biz.MBClient;
import com.milavan.android.mblib.model.MBEnvEnum;
import com.milavan.android.zpb.ZPBConfigService;
import com.milavan.middleware.common.config.Config;
import com.milavan.sdk.service.ServiceContainer;
import com.milavan.wireless.task.CNTask;

/**
 * 消息盒子初始化任务
 *
 * 
 */
public class MBInitTask extends CNTask {

    public MBInitTask(String name, boolean isMainThreadTask) {
        super(name, isMainThreadTask);
    }

    @Override
    public void doTask() {
        ZPBConfigService configService = (ZPBConfigService)ServiceContainer.getInstance().getService("ConfigService");
        if (configService == null) {
            return;
        }
        MBClient.instance().init(configService.application, Config.getAppKey(configService.application),
                getEnv(), Config.getTtid());
        MBClient.instance().setDebug(Config.showLog());
    }

    /**
     * Compares the build-env index with the daily, prepare and online indexes in that order and
     * returns the first match. For example, when getBuildEnv equals getMtopPrepareIndex, the
     * result is PREPARE; an index that matches none of the three falls back to DAILY.
     */
    private MBEnvEnum getEnv() {
        int index = Config.getBuildEnv();
        if (Config.getMtopDailyIndex() == index) {
            return MBEnvEnum.DAILY;
        } else if (Config.getMtopPrepareIndex() == index) {
            return MBEnvEnum.PREPARE;
        } else if (Config.getMtopOnlineIndex() == index) {
            return MBEnvEnum.ONLINE;
        }
        return MBEnvEnum.DAILY;
    }
}
