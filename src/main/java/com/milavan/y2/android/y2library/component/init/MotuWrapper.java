/*
 * Turns on the crash reporter once per process. It uses the app id, the version name, the given
 * channel, and the app key for the current stage, which it reads from SecurityGuardWrapper, so
 * that wrapper must be initialized first.
 */
package com.milavan.y2.android.y2library.component.init;

import android.app.Application;

import com.alibaba.motu.crashreporter.MotuCrashReporter;
import com.alibaba.motu.crashreporter.ReporterConfigure;
import com.milavan.y2.android.y2library.utils.AppUtil;

public class MotuWrapper {

    private static MotuWrapper mInstance;

    public static synchronized void initialize(Application app, String channel) {
        if (null == mInstance) {
            mInstance = new MotuWrapper(app, channel);
        }
    }

    public static MotuWrapper getInstance() {
        return mInstance;
    }

    /**
     * The configuration enables debug mode, collects the system, radio and events logs, catches
     * ANRs on the main thread only, and dumps all threads. Deduplication is turned off, so
     * repeated crashes are each reported.
     */
    private MotuWrapper(Application app, String channel) {
        ReporterConfigure reporterConfigure = new ReporterConfigure();
        reporterConfigure.setEnableDebug(true);
        reporterConfigure.setEnableDumpSysLog(true);
        reporterConfigure.setEnableDumpRadioLog(true);
        reporterConfigure.setEnableDumpEventsLog(true);
        reporterConfigure.setEnableCatchANRException(true);
        reporterConfigure.setEnableANRMainThreadOnly(true);
        reporterConfigure.setEnableDumpAllThread(true);
        reporterConfigure.enableDeduplication = false;

        String appKey = SecurityGuardWrapper.getInstance().getCurrentAppKey();
        String appId = AppUtil.getAppId();
        MotuCrashReporter.getInstance().setUserNick(null);
        MotuCrashReporter.getInstance().enable(app.getApplicationContext(), appId
                , appKey, AppUtil.getVersionName(app), channel, null, reporterConfigure);
    }
}
