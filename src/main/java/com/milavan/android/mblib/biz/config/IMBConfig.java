/*
 * Remote config source that fetches updates and tells subscribers registered by config key.
 */
package com.milavan.android.mblib.biz.config;

public interface IMBConfig {

    void init();

    void updateConfig();

    boolean needUpdateConfig();

    void subscribeConfig(IMBConfigSubscriber subscriber);

    void unSubscribeConfig(IMBConfigSubscriber subscriber);
}
