/*
 * Initialises the app config and then the mtop client for tests, in that order. The order matters
 * because the IMtopConfig passed to AppMtopManager reads its environment indexes, build env and
 * ttid from Config on each call. The user-info provider returns null params, logging is off,
 * setBuildEnv ignores its argument, and the project tag is null.
 */
package com.milavan.ntms.app.zpb;

import android.app.Application;
import android.content.Context;

import com.milavan.bgx.mtop.ICNMtopUserInfoProvider;
import com.milavan.middleware.common.config.Config;
import com.milavan.middleware.common.mtop.ZpbMtopConfig;
import com.milavan.middleware.common.mtop.ZpbMtopRequestMonitor;
import com.milavan.middleware.mtop.AppMtopManager;
import com.milavan.middleware.mtop.IMtopConfig;

import java.util.Map;

/** Test set-up of the courier screens: the app's config and mtop client, as the start makes them. */
public final class CourierTestSetup {

    /**
     * The constructor is private, so the class is used only through its static method.
     */
    private CourierTestSetup() {
    }

    public static void initMtop(final Application app) {
        Config.init(app);
        AppMtopManager.init(app, new ICNMtopUserInfoProvider() {
            @Override
            public Map<String, String> getParams() {
                return null;
            }
        }, new ZpbMtopRequestMonitor(), new ZpbMtopConfig(), new IMtopConfig() {
            @Override public int getMtopOnlineIndex() { return Config.getMtopOnlineIndex(); }
            @Override public int getMtopPrepareIndex() { return Config.getMtopPrepareIndex(); }
            @Override public int getMtopDailyIndex() { return Config.getMtopDailyIndex(); }
            @Override public int getBuildEnv() { return Config.getBuildEnv(); }
            @Override public String getTtid() { return Config.getTtid(); }
            @Override public boolean showLog() { return false; }
            @Override public Context getContext() { return app; }
            @Override public void setBuildEnv(int module) { }
            @Override public String getProjectTag() { return null; }
        });
    }
}
