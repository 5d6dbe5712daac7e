/*
 * Startup task that initializes the push manager and then the CDSS message manager from the shared
 * config service's context, channel, environment, app key and version, doing nothing if no service
 * is registered.
 */
package com.milavan.android.zpb.init;

import com.milavan.android.zpb.ZPBConfigService;
import com.milavan.bgx.accsmodule.api.ACCSPushManager;
import com.milavan.sdk.msg.CDSSInitManager;
import com.milavan.sdk.service.ServiceContainer;
import com.milavan.wireless.task.CNTask;

public class AccsTask extends CNTask {
    public AccsTask(String taskId, boolean isImmediate) {
        super(taskId, isImmediate);
    }

    @Override
    public void doTask() {
        // Looked up by the "ConfigService" key and cast; an object of another type registered
        // there would throw ClassCastException at this line.
        ZPBConfigService service = (ZPBConfigService) ServiceContainer.getInstance()
                .getService("ConfigService");
        if (service == null) {
            return;
        }
        ACCSPushManager.getInstance().initialize(service.context, service.channel, service.evn, service.appKey, service.application);
        CDSSInitManager.getInstance(service.context).init(service.evn, service.appVersion);
    }
}
