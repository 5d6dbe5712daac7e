/*
 * Sets up the real-person verification SDK and the file uploader for whichever build environment
 * Config reports. Online maps to 0, prepare to 1 and anything else to 2, and RPSDK gets the
 * matching environment. The uploader receives the context, one app key for each of the three
 * environment numbers, and a dependency object built around that same number.
 */
package com.milavan.android.zpb.initTask;

import android.app.Application;
import android.content.Context;

import com.alibaba.security.rp.RPSDK;
import com.milavan.middleware.common.config.Config;
import com.uploader.export.UploaderGlobal;
import com.uploader.portal.UploaderDependencyImpl;
import com.uploader.portal.UploaderEnvironmentImpl2;

public class AusUploaderInitTask implements InitTask {

    @Override
    public void init(Application application) {

        Context ctx = application.getApplicationContext();

        // 初始化ausSecity
        // read environment
        int env = 0;
        // Daily is the default, so only the online and prepare branches need to overwrite it; the
        // final else only sets env to 2.
        RPSDK.RPSDKEnv rpSdkEnv = RPSDK.RPSDKEnv.RPSDKEnv_DAILY;
        if(Config.isOnline()) {
            env = 0;
            rpSdkEnv = RPSDK.RPSDKEnv.RPSDKEnv_ONLINE;
        } else if(Config.isPrepare()) {
            env = 1;
            rpSdkEnv = RPSDK.RPSDKEnv.RPSDKEnv_PRE;
        } else {
            env = 2;
        }

        // Verification is initialized before any uploader setup, using the application context and
        // not the Application itself.
        RPSDK.initialize(rpSdkEnv, ctx);

        // The context is stored before the elements and the dependency are registered, since both
        // are built from it.
        UploaderGlobal.setContext(ctx);
        // element keys: 0 = online, 2 = daily, 1 = pre app key
        UploaderGlobal.putElement(0,
                Config.getAppkeyOnline(ctx));
        UploaderGlobal.putElement(2,
                Config.getAppkeyDaily(ctx));
        UploaderGlobal.putElement(1,
                Config.getAppkeyPrepare(ctx));

        // 线上BUILD_ENV = 0，预发BUILD_ENV=1 ,日常BUILD_ENV=2
        UploaderEnvironmentImpl2 env2 = new UploaderEnvironmentImpl2( ctx );
        // Uses the same 0/1/2 numbering as the element keys above, so this number selects which
        // stored app key belongs to the active environment.
        env2.setEnvironment( env );
        UploaderDependencyImpl dep = new UploaderDependencyImpl(ctx, env2);
        UploaderGlobal.putDependency(dep);
    }

}
