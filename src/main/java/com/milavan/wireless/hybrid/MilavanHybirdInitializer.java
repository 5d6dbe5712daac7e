package com.milavan.wireless.hybrid;

import com.milavan.wireless.hybrid.service.HybridLogService;
import com.milavan.wireless.hybrid.service.manager.CNHybridServiceManager;

/** Starts the hybrid layer once its services are registered: tells the log service it is up. */
public final class MilavanHybirdInitializer {

    private MilavanHybirdInitializer() {
    }

    public static void init() {
        HybridLogService log = CNHybridServiceManager.getInstance().getService(HybridLogService.class);
        if (log != null) {
            log.logger(HybridLogService.LOG_LEVEL.LEVEL_INFO, "hybrid", " initialized");
        }
    }
}
