/*
 * Passes the shared ZPBConfigService to the ITopService obtained from ServiceFactory, so the TOP
 * layer is initialised at startup. A missing config service or a missing TOP service makes the
 * task return without doing anything.
 */
package com.milavan.android.zpb.init;

import com.milavan.android.zpb.ZPBConfigService;
import com.milavan.bgx.protocol.ITopService;
import com.milavan.bgx.ware.ServiceFactory;
import com.milavan.sdk.service.ServiceContainer;
import com.milavan.wireless.task.CNTask;

/**
 * TOP应用初始化
 */
public class TopTask extends CNTask {

    public TopTask(String name, boolean isMainProcess) {
        super(name, isMainProcess);

    }

    @Override
    public void doTask() {
        ZPBConfigService config = (ZPBConfigService) ServiceContainer.getInstance().getService("ConfigService");
        if (config == null) {
            return;
        }
        ITopService topService = ServiceFactory.getService(ITopService.class);
        if(topService!=null){
            topService.init(config);
        }
    }
}
