/*
 * Static setup for the app's push channel, Dorado and Locus location tracking, all keyed by the
 * build environment from Config. setApplication stores the Application and the Dorado group, and
 * must run before initDorado for that group to be used; otherwise the default group applies.
 * initAccs registers push with the app key, ttid plus app name and a service map, then tells
 * Dorado the app is in the foreground. getAppKey reads the key from the security store at the
 * build environment's index.
 */
package com.milavan.middleware.common.octans;

import android.app.Application;
import android.content.Context;

import anet.channel.AwcnConfig;

import com.milavan.android.log.CNLog;
import com.milavan.middleware.common.config.CNConfig;
import com.milavan.middleware.common.config.Config;
import com.milavan.middleware.common.dorado.CNDoradoManager;
import com.milavan.wireless.locus.LocationInterceptListener;
import com.milavan.wireless.locus.LocationInterceptParams;
import com.milavan.wireless.locus.Locus;
import com.milavan.wireless.locus.LocusParams;
import com.milavan.wireless.locus.SimpleLocation;
import com.milavan.wireless.sdk.accs.PushManager;
import com.taobao.agoo.IRegister;
import com.taobao.wireless.security.sdk.SecurityGuardManager;

import java.util.HashMap;
import java.util.Map;

public class OctansManager {

    public static String TAG = "OctansManager";

    private static String dorado_group = "zpb_android_v1";

    public static Application application;

    public static void setApplication(Application application, String group) {
        OctansManager.application = application;
        dorado_group = group;
    }
    
    public static Application getApplication() {
    	return application;
    }


    public static void initAccs(Context context) {
        Map<String, String> map = new HashMap<>();
        // Registers Dorado's ACCS service name under the "dorado" key in the map passed to push
        // init.
        map.put("dorado", CNDoradoManager.getDoradoAccsServiceName());
        PushManager.getInstance().init(context, Config.getBuildEnv(), getAppKey(context),
                map, Config.getTtid() + CNConfig.getAppNameAndVerName(), null, new
                        OnRegister(context));

        CNDoradoManager.enterForeground();
        // Passing false lets ACCS sessions be created while the app is in the background.
        AwcnConfig.setAccsSessionCreateForbiddenInBg(false);
    }

    public static void initDorado(Context context) {
        CNDoradoManager.getInstance().init(context, getAppKey(context), dorado_group,
                Config.getTtid(), Config.showLog());
    }

    /**
     * track and report are passed through unchanged as the tracking and reporting intervals, and
     * logging follows Config.showLog.
     */
    public static void initLocus(Application context, String sdk, int track, int report) {
        if (Config.showLog()) {
            Locus.openLog(context);
        } else {
            Locus.closeLog(context);
        }
        LocusParams locusParams = new LocusParams();
        locusParams.setTransferType("private_cdss");//这里的信息需要cdss提供
        locusParams.setOpenNotificationKeepAlive(true);
        locusParams.setOpenLocation(true);
        locusParams.setTrackInterval(track);
        locusParams.setReportinterval(report);
        // At most 100 locations are held in the cache, and repeated locations are not filtered
        // out.
        locusParams.setMaxCacheLocationAmount((long) 100);
        locusParams.setFilterRepetition(false);
        Locus.init(context, sdk, locusParams);
        CNLog.d(TAG, "locus:init:trackInterval:" + track + " "
                + "reportInterval:" + report);
        // All three callbacks return false, so no extra parameters are added and report and bind
        // errors get no handling here.
        Locus.setOnLocationInterceptListener(new LocationInterceptListener() {
            /**
             * 如果需要自定义添加额外参数就请返回 true，如果不需要自定义处理，请返回false
             * @param location
             * @param params
             * @return
             */
            @Override
            public boolean onLocationChangedWithParams(SimpleLocation location, LocationInterceptParams params) {
                return false;
            }

            /**
             * 上传失败回调到业务上，请用户统计日志
             * @param errorCode
             * @param message
             * @return
             */
            @Override
            public boolean onReportError(String errorCode, String message) {
                return false;
            }

            /**
             * bind user error
             * @return
             */
            @Override
            public boolean onBindUserError() {
                return false;
            }
        });
    }

    /**
     * The build-environment value doubles as the key index, so each environment gets its own app
     * key.
     */
    public static String getAppKey(Context context) {
        return SecurityGuardManager.getInstance(context).getStaticDataStoreComp()
                .getAppKeyByIndex(Config.getBuildEnv());
    }

    /**
     * Both registration callbacks do nothing.
     */
    public static class OnRegister extends IRegister {

        private Context context;

        public OnRegister(Context context) {
            this.context = context;
        }

        @Override
        public void onSuccess(String deviceToken) {
        }

        @Override
        public void onFailure(String errorCode, String errorMsg) {
        }

    }
}
