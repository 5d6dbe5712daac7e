package com.milavan.middleware.mtop;

import android.content.Context;

/**
 * What AppMtopManager reads from the app: environment indexes, ttid, log switch and project tag.
 */
public interface IMtopConfig {

    int getMtopOnlineIndex();

    int getMtopPrepareIndex();

    int getMtopDailyIndex();

    int getBuildEnv();

    String getTtid();

    boolean showLog();

    Context getContext();

    void setBuildEnv(int module);

    String getProjectTag();
}
