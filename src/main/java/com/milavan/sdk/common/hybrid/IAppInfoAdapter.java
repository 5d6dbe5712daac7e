package com.milavan.sdk.common.hybrid;

import com.milavan.bgx.bgxcommon.SDKEnv;

/**
 * What the hybrid pages ask the host app about itself.
 */
public interface IAppInfoAdapter {
    SDKEnv getSdkEnv();
}
