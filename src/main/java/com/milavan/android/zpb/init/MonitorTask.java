/*
 * Starts the AliHa monitoring adapter at app startup from the shared ZPBConfigService. doTask
 * copies the app key, channel, version and context into an AliHaConfig. init then sets up the
 * remote-debug log service, sets the telescope boot activities, removes some plugins and starts
 * the adapter. Nothing happens when the config service is missing or the device runs an API level
 * below 20.
 */
package com.milavan.android.zpb.init;

import android.app.Application;
import android.content.Context;
import android.os.Build;

import com.alibaba.ha.adapter.AliHaAdapter;
import com.alibaba.ha.adapter.AliHaConfig;
import com.alibaba.ha.adapter.Plugin;
import com.milavan.android.zpb.ZPBConfigService;
import com.milavan.bgx.bgxcommon.BgxConfig;
import com.milavan.bgx.bgxcommon.SDKEnv;
import com.milavan.sdk.service.ServiceContainer;
import com.milavan.wireless.task.CNTask;
import com.taobao.tlog.remote.TLogSwitchService;

public class MonitorTask extends CNTask {

    public MonitorTask(String name, boolean isMainProcess) {
        super(name, isMainProcess);

    }

    @Override
    public void doTask() {
        ZPBConfigService config = (ZPBConfigService) ServiceContainer.getInstance().getService("ConfigService");
        if (config == null) {
            return;
        }
        // The debug flag is passed as disableTelescope, so debug builds start without the
        // telescope plugin.
        init(config.application, buildAliHaConfig(config), config.evn == SDKEnv.ONLINE ? 0 : 2, config.debug);
    }

    private AliHaConfig buildAliHaConfig(BgxConfig bgxConfig) {
        AliHaConfig haConfig = new AliHaConfig();
        haConfig.isAliyunos = false;
        haConfig.appKey = bgxConfig.appKey;
        // No user nickname is supplied at startup.
        haConfig.userNick = null;
        haConfig.channel = bgxConfig.channel;
        haConfig.appVersion = bgxConfig.appVersion;
        haConfig.application = bgxConfig.application;
        haConfig.context = bgxConfig.context;

        return haConfig;
    }

    /**
     * True below API 20; for example, SDK_INT 19 skips monitoring entirely, while 21 goes ahead.
     */
    private boolean isDisable() {
        int sdk = Build.VERSION.SDK_INT;
        if (sdk < 20) {
            return true;
        }
        return false;
    }

    public void init(Application application, AliHaConfig aliHaConfig, int environmentMode, boolean disableTelescope) {

        if (isDisable()) {
            return;
        }
        Context context = application.getApplicationContext();
        AliHaAdapter.getInstance().tLogService.changeRemoteDebugOssBucket("motu-debug-log");// 日志文件存储bucket

        AliHaAdapter.getInstance().tLogService.changeAccsServiceId("ha-remote-debug");// 下发调试指令的通道id

        AliHaAdapter.getInstance().tLogService.changeRasPublishKey("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQChp+ccvIe/N2fJdjNgy5LgasoUCFpt3sz4WB71RLBBgwIpKIrAEQXJrq3T0nmMv86t0rgb+RFfELzWz+R53Y+SzWOov3Ml2JbqQNNfJU/HfsVFmFo29C3krGzc2L1Tza6IzErbx+lKQ8sjzBxdU3IkxMBmH5L8zK3inunqJyB0lQIDAQAB");// 远程调试指令校验用的 RSA 公钥

        // The welcome and home activities form the boot path, with the current time as the boot
        // start time.
        AliHaAdapter.getInstance().telescopeService.setBootPath(new String[]{"com.milavan.cs.home.WelcomeActivity", "com.milavan.cs.home.HomeActivity"}, System.currentTimeMillis());
        // ut and onlineMonitor are removed in every build; telescope is removed only when
        // disableTelescope is true.
        AliHaAdapter.getInstance().removePugin(Plugin.ut);
        AliHaAdapter.getInstance().removePugin(Plugin.onlineMonitor);
        if (disableTelescope) {
            AliHaAdapter.getInstance().removePugin(Plugin.telescope);
        }
        // start runs after every setting above has been applied; the tLog switch service is
        // initialised afterwards with the application context.
        AliHaAdapter.getInstance().start(aliHaConfig);
        TLogSwitchService.init(context);
    }

}
