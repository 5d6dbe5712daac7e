/*
 * Sets up app routing at startup. Each module's router manager (ZFB, ZPB, ZYB and main) is first
 * initialised with the application. Then the base RouterManager is initialised, given its base URI
 * and asked to register archives. When registration completes, the archive map built here becomes
 * the set of launchable archives, and the elapsed time of the RouterManager part is logged.
 */
package com.milavan.android.zpb.init;

import android.support.v4.util.ArrayMap;

import com.milavan.android.cnwhapp.MainRouterManager;
import com.milavan.android.log.CNLog;
import com.milavan.android.zfb.ZFBRouterManager;
import com.milavan.android.zpb.ZPBConfigService;
import com.milavan.ntms.app.zpb.ZPBRouterManager;
import com.milavan.ntms.app.zyb.ZYBRouterManager;
import com.milavan.ntms.router.RouterManager;
import com.milavan.ntms.router.archive.ArchiveHelper;
import com.milavan.sdk.service.ServiceContainer;
import com.milavan.wireless.task.CNTask;

public class RouterInitTask extends CNTask {

    public RouterInitTask(String name, boolean isMainProcess) {
        super(name, isMainProcess);
    }

    @Override
    public void doTask() {
        final ZPBConfigService config = (ZPBConfigService) ServiceContainer.getInstance().getService("ConfigService");
        if (config == null) {
            return;
        }
        ZFBRouterManager.getInstance().init(config.application);
        ZPBRouterManager.getInstance().init(config.application);
        ZYBRouterManager.getInstance().init(config.application);
        MainRouterManager.getInstance().init(config.application);
        // Timing starts after the module managers, so the logged nanosecond figure covers only
        // RouterManager init, the base URI and the registerArchives call, not the completion
        // callback.
        long start = System.nanoTime();
        RouterManager.init(config.application, false);
        RouterManager.setBaseUri("http://milavan.ntms.com/");
        // Maps a short archive key to its package, for example "zpb" to
        // "com.milavan.ntms.app.zpb". It is final so the callback can capture it.
        final ArrayMap<String, String> mArrays = new ArrayMap<>();
        mArrays.put("login", "com.milavan.android.login");
        mArrays.put("main", "com.milavan.ntms.app.main");
        mArrays.put("zpb", "com.milavan.ntms.app.zpb");
        mArrays.put("zyb", "com.milavan.ntms.app.zyb");
        mArrays.put("launcher", "com.milavan.android.cnwhapp");
        RouterManager.registerArchives(config.application, new RouterManager.OnCompleteListener() {
            @Override
            public void onComplete() {
                ArchiveHelper.buildLaunchableArchives(mArrays);
            }
        });

        long end = System.nanoTime();
        CNLog.d("router init use:" + (end - start));
    }
}
