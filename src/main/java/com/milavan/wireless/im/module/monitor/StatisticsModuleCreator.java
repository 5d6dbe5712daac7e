package com.milavan.wireless.im.module.monitor;

/** Makes the statistics module once, on first use. */
public abstract class StatisticsModuleCreator {

    private IStatisticsModule module;

    protected abstract IStatisticsModule create();

    public synchronized IStatisticsModule get() {
        if (module == null) {
            module = create();
        }
        return module;
    }
}
