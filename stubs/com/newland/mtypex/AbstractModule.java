// Stand-in for the Newland MPOS SDK (com.newland.mtype / mtypex / me, ME31 Bluetooth reader): the base of a reader module. With no reader reachable, a task runs to no result (null).
package com.newland.mtypex;

import com.newland.mtype.ModuleType;

import java.util.concurrent.TimeUnit;

public abstract class AbstractModule {

    protected final BaseDevice device;

    public AbstractModule(BaseDevice device) {
        this.device = device;
    }

    public abstract String getExModuleType();

    public abstract ModuleType getStandardModuleType();

    public abstract boolean isStandardModule();

    protected Object execute(Object task, long timeout, TimeUnit unit) {
        return null;
    }
}
