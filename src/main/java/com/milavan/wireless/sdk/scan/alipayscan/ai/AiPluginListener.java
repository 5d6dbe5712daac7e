package com.milavan.wireless.sdk.scan.alipayscan.ai;

/**
 * Receives what an AI plugin found in a camera frame.
 */
public interface AiPluginListener {
    void onResult(String pluginName, Object result);
}
