package com.milavan.wireless.sdk.scan.alipayscan.ai;

/**
 * A plugin run on each camera frame (NV21 bytes, width, height), registered by name with
 * AiPluginService. Results go to the listener when one is given.
 */
public interface IAiPlugin {

    String name();

    void run(byte[] frame, int width, int height, AiPluginListener listener);
}
