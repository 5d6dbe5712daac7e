package com.milavan.android.mblib.biz.hook;

/**
 * Work the MB client runs at its hook points.
 */
public interface IMBHookTask {

    void execute();

    /**
     * Run once when the client has been initialised, too.
     */
    boolean needAfterInit();
}
