/*
 * Startup task with an empty doTask, so running it performs no work.
 */
package com.milavan.android.zpb.init;

import com.milavan.wireless.task.CNTask;

public class WeexModuleTask extends CNTask {


    public WeexModuleTask(String name, boolean isMainProcess) {
        super(name, isMainProcess);
    }

    @Override
    public void doTask() {

    }
}
