package com.milavan.wireless.sdk.scan.alipayscan.ai;

/**
 * An AI plugin that reads text inside a region of the frame.
 */
public interface IOcrPlugin extends IAiPlugin {
}
