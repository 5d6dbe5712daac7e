/*
 * Sets up the update library once per process and triggers update checks. initialize builds the
 * single instance, which registers LoggerServiceProxy to supply a LogUtil-backed Logger. It then
 * configures the library's download folder, silent mode and environment. getInstance returns null
 * until initialize has run, so checkUpdate is reachable only afterwards. Each check configures the
 * shared AppUpgradeCallbackImpl and hands it to the library.
 */
package com.milavan.y2.android.y2library.component.upgrade;

import android.app.Application;
import android.content.Context;
import android.os.Environment;

import com.alibaba.android.anynetwork.plugin.allinone.AllInOneANService;
import com.alibaba.android.common.ServiceProxyFactory;
import com.alibaba.android.update4mtl.Update4MTL;
import com.milavan.y2.android.y2library.utils.LogUtil;
import com.milavan.y2.android.y2library.utils.StageUtil;

/**
 * app升级发布封装类
 */
public class AppUpgradeWrapper {

    private static final String TAG = "AppUpgradeWrapper";

    /**
     * 说明：和对应的环境有关系
     */
    private static final int ENV_RELEASE = 0;
    private static final int ENV_PREPARE = 1;
    private static final int ENV_DAILY = 2;

    /**
     * volatile, so a thread calling getInstance sees the fully built instance that initialize
     * published.
     */
    private static volatile AppUpgradeWrapper instance;

    private Application mApp;

    public static AppUpgradeWrapper getInstance() {
        return instance;
    }

    /**
     * synchronized plus the null check mean later calls are ignored, including any different
     * appKey or ttid they pass.
     */
    public static synchronized void initialize(Application app, String appKey, String ttid) {
        if (instance == null) {
            instance = new AppUpgradeWrapper(app, appKey, ttid);
        }
    }

    private AppUpgradeWrapper(Application app, String appKey, String ttid) {
        LogUtil.i(TAG, "AppUpgradeWrapper   <---");
        mApp = app;

        initLog(app);
        initUpdate4MTL(app, appKey, ttid);

        LogUtil.i(TAG, "AppUpgradeWrapper   --->");
    }

    private void initLog(Application app) {
        // 日志打印类
        LoggerServiceProxy loggerServiceProxy = new LoggerServiceProxy(app.getApplicationContext());
        ServiceProxyFactory.registerProxy(loggerServiceProxy);
    }

    private void initUpdate4MTL(Application app, String appKey, String ttid) {
        LogUtil.i(TAG, "initUpdate4MTL   <---");

        // 设置apk下载地址
        String apkDirName = ".apk/";
        // Appends "/.apk/" to the app-specific external Downloads directory, and the library is
        // told to save APKs there.
        String downloadPath = app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)
                + "/" + apkDirName;
        // The download directory and silent switch are set on the same library instance before
        // init, which also receives the environment and a network service built from the
        // application context.
        Update4MTL.getInstance()
                .setDownloadDirectory(app.getApplicationContext(), downloadPath)

                .switchSilentOn(app.getApplicationContext(), true)

                .init(
                        app.getApplicationContext(),
                        ttid,
                        appKey,
                        getEnv(),
                        "AllInOne",
                        new AllInOneANService(app.getApplicationContext())
                );

        LogUtil.i(TAG, "initUpdate4MTL   --->");
    }

    /**
     * Maps the build stage to the environment number the library expects: PREPARE gives 1, DAILY
     * gives 2, and every other stage gives 0 (release).
     */
    private int getEnv() {
        int env;
        switch (StageUtil.getStage()) {
            case PREPARE: {
                env = ENV_PREPARE;
                break;
            }

            case DAILY: {
                env = ENV_DAILY;
                break;
            }

            default: {
                env = ENV_RELEASE;
            }
        }
        return env;
    }

    /**
     * 检测版本信息
     *
     * @param isManual 是否为手动检测
     */
    public synchronized void checkUpdate(Context context, boolean isManual) {
        LogUtil.i(TAG, "checkUpdate   <---");
        LogUtil.i(TAG, "checkUpdate   isManual： " + isManual);
        // Flags are written on the shared callback right before the check, with patches off and
        // MD5 checking on; synchronized keeps concurrent checkUpdate calls from interleaving these
        // writes.
        Update4MTL.getInstance().execute(context, null,
                AppUpgradeCallbackImpl.getInstance()
                        .setManual(isManual)
                        .setPatchOn(false)
                        .setMd5On(true)
        );
        LogUtil.i(TAG, "checkUpdate   --->");
    }
}
