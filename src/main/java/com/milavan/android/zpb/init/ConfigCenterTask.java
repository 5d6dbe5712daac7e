/*
 * Placeholder task for the config center; doTask is empty, so scheduling it runs no code.
 */
package com.milavan.android.zpb.init;

import com.milavan.wireless.task.CNTask;

/**
 * 配置中心
 */
public class ConfigCenterTask extends CNTask {

    public ConfigCenterTask(String name, boolean isMainThreadTask) {
        super(name, isMainThreadTask);
    }

    @Override
    public void doTask() {
    }
}
