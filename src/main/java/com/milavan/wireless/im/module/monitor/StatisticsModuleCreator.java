package com.milavan.wireless.im.module.monitor;

/**
 * Makes the host app's statistics module for the IM engine; the engine asks for it once.
 */
public abstract class StatisticsModuleCreator {

    private IStatisticsModule mModule;

    protected abstract IStatisticsModule create();

    public synchronized IStatisticsModule getModule() {
        if (mModule == null) {
            mModule = create();
        }
        return mModule;
    }
}
