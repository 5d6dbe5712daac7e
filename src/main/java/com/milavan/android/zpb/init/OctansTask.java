/*
 * Starts Octans locus tracking at startup under the fixed "trail_zpb_up" name, with the track and
 * report intervals taken from MiddlewareConfig's locus settings. It needs the application from the
 * shared ZPBConfigService and does nothing when that service is absent.
 */
package com.milavan.android.zpb.init;

import com.milavan.android.zpb.ZPBConfigService;
import com.milavan.middleware.common.octans.OctansManager;
import com.milavan.middleware.config.MiddlewareConfig;
import com.milavan.sdk.service.ServiceContainer;
import com.milavan.wireless.task.CNTask;

public class OctansTask extends CNTask {

    public OctansTask(String name, boolean isMainProcess) {
        super(name, isMainProcess);

    }

    @Override
    public void doTask() {
        ZPBConfigService config = (ZPBConfigService) ServiceContainer.getInstance().getService("ConfigService");
        if (config == null) {
            return;
        }
        OctansManager.initLocus(config.application, "trail_zpb_up", MiddlewareConfig.getInstance().locus.trackInterval,
                MiddlewareConfig.getInstance().locus.reportInterval);
    }
}
