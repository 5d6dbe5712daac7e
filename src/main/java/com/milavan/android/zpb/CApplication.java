/*
 * Application entry point that registers services and runs basic init in every process. Only in
 * the main process does it go on to run the startup task graph, and onCreate then blocks until
 * that graph finishes or the timeout passes. attachBaseContext opens a cold-boot timing event
 * before onCreate runs, and onTerminate tears down the main and common managers.
 */
package com.milavan.android.zpb;

import android.content.Context;
import android.support.multidex.MultiDexApplication;

import com.milavan.alphaplussdk.Project;
import com.milavan.android.zpb.init.AppInitTask;
import com.milavan.middleware.common.XCommonManager;
import com.milavan.middleware.common.md.MBManager;
import com.milavan.middleware.common.md.modal.MBDurarbleEventType;
import com.milavan.ntms.app.main.XMainManager;
import com.milavan.ntms.app.main.ZpbGlobalManager;
import com.milavan.sdk.service.ServiceContainer;
import com.milavan.wireless.task.BootManager;

public class CApplication extends MultiDexApplication {

    public CApplication() {
        super();
    }

    @Override
    public void onCreate() {

        super.onCreate();

        // The context is attached first; this step, the service registration from JSON, the global
        // manager and AppInitTask all run before the main-process check, so they run in every
        // process.
        ServiceContainer.attachApplicationContext(this);
        ServiceContainer.getInstance().registServiceFromXML("app_service.json");
        ZpbGlobalManager.getInstance().init(this);

        AppInitTask aitinit = new AppInitTask(this);
        aitinit.init();

        if(!ProcessUtils.isMainProcess(this)){//排除其他进程的初始化耗时大的任务
            return;
        }

        TaskGenerator taskGenerator = new TaskGenerator();
        Project.Builder builder = taskGenerator.getStartUpTask();
        //最大20S延迟
        BootManager.getInstance().startAndWait(this,builder,TaskGenerator.APP_END,20*1000);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        XMainManager.getInstance().onDestory();
        XCommonManager.destory();
    }

    @Override
    protected void attachBaseContext(Context base) {
        MBManager.startDurableEvent("cold_boot", MBDurarbleEventType.COLD_BOOT);
        super.attachBaseContext(base);
    }
}
