/*
 * Answers the hybrid container's questions about the runtime environment and app version, mapping
 * the mtop build environment onto the container's Stage values.
 */
package com.milavan.middleware.common.hybrid;

import com.milavan.middleware.common.utils.PackageUtils;
import com.milavan.middleware.mtop.AppMtopManager;
import com.milavan.sdk.common.util.ContextUtil;
import com.milavan.wireless.hybrid.service.ModelInfoService;

public class HybridModelInfoServiceImpl implements ModelInfoService {
    @Override
    public Stage getCurrentEnv() {
        switch (AppMtopManager.getBuildEnv()){
            case TEST:
                return Stage.DAILY;
            case PREPARE:
                return Stage.PRE;
            case ONLINE:
                return Stage.ONLINE;
            // Any build environment value other than the three listed falls back to ONLINE, the
            // same as the ONLINE case.
            default:
                return Stage.ONLINE;
        }
    }

    @Override
    public String getAppVerName() {
        return PackageUtils.getAppVersionName(ContextUtil.getContext());
    }
}
