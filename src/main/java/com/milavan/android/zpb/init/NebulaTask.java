/*
 * Initialises H5 support at startup by handing the shared ZPBConfigService to H5Util. If the
 * config service is not registered in ServiceContainer, the task returns and H5 setup is skipped.
 */
package com.milavan.android.zpb.init;

import com.milavan.android.zpb.ZPBConfigService;
import com.milavan.sdk.common.util.H5Util;
import com.milavan.sdk.service.ServiceContainer;
import com.milavan.wireless.task.CNTask;

/**
 * H5初始化
 */
public class NebulaTask extends CNTask {

    public NebulaTask(String name, boolean isMainProcess) {
        super(name, isMainProcess);

    }

    @Override
    public void doTask() {
        ZPBConfigService config = (ZPBConfigService) ServiceContainer.getInstance().getService("ConfigService");
        if (config == null) {
            return;
        }
        H5Util.init(config);
    }
}
