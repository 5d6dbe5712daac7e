/*
 * Starts the remote-debug crash and logging adapter with the TLog plugin, then the TLog switch
 * service, log level and the app's own log wrapper. Debug output follows Config.showLog at each
 * point. The adapter configuration takes the app key, ttid, version and a user nickname from
 * preferences.
 */
package com.milavan.android.zpb.initTask;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.ha.adapter.AliHaAdapter;
import com.alibaba.ha.adapter.AliHaConfig;
import com.alibaba.ha.adapter.Plugin;
import com.milavan.android.log.CNLog;
import com.milavan.middleware.common.config.Config;
import com.milavan.middleware.common.utils.SPUtils;
import com.milavan.middleware.config.MiddlewareConfig;
import com.taobao.tao.log.TLogInitializer;
import com.taobao.tlog.remote.TLogSwitchService;

public class TlogInitTask implements InitTask{
    @Override
    public void init(Application application) {
        // Adapter debug mode follows Config.showLog().
        if (Config.showLog()) {
            AliHaAdapter.getInstance().openDebug(true);
        } else {
            AliHaAdapter.getInstance().openDebug(false);
        }

        // The OSS bucket and ACCS service id are set on tLogService before startWithPlugin so the
        // plugin starts with them.
        AliHaAdapter.getInstance().tLogService.changeRemoteDebugOssBucket("motu-debug-log");
        AliHaAdapter.getInstance().tLogService.changeAccsServiceId("ha-remote-debug");
        AliHaAdapter.getInstance().startWithPlugin(buildAliHaConfig(application),
                Plugin.tlog);


        TLogSwitchService.init(application);
        // The log level is taken from MiddlewareConfig after the switch service has been
        // initialized.
        TLogInitializer.getInstance().updateLogLevel(MiddlewareConfig.getInstance().tlogLevel);

        if (Config.showLog()) {
            // The app's own log wrapper is enabled only when Config.showLog() is true.
            CNLog.init(true);
        } else {
            CNLog.init(false);
        }
    }

    private AliHaConfig buildAliHaConfig(Context context) {
        AliHaConfig haconfig = new AliHaConfig();
        haconfig.isAliyunos = false;
        haconfig.appKey = Config.getAppKey(context);

        // Uses the login id saved in preferences. When it is null or empty, the nickname falls
        // back to "zpbuser".
        String loginId = SPUtils.instance().getString("key_user_login_id", null);
        if (TextUtils.isEmpty(loginId)) {
            haconfig.userNick = "zpbuser";
        } else {
            haconfig.userNick = loginId;
        }
        haconfig.channel = Config.getTtid();
        haconfig.appVersion = Config.getVersion();
        // The cast holds because init passes the Application itself here.
        haconfig.application = (Application) context;
        haconfig.context = context;

        return haconfig;
    }
}
