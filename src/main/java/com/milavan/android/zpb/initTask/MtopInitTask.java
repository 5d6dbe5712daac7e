/*
 * Sets up the mtop network layer and the top API's user info provider. initMtop builds a header
 * map that carries the login SDK version and shares it with both the mtop config and MtopImpl. It
 * then initializes AppMtopManager with a provider, a request monitor and an IMtopConfig that reads
 * each value from Config when asked. initTop then sets the top user info provider. initTop runs
 * even when initMtop returns early.
 */
package com.milavan.android.zpb.initTask;

import android.app.Application;
import android.content.Context;

import com.milavan.android.login.XLoginMoudle;
import com.milavan.android.login.ZpbMtopProvider;
import com.milavan.android.login.ZpbTopProvider;
import com.milavan.android.zpb.ZPBConfigService;
import com.milavan.middleware.common.config.Config;
import com.milavan.middleware.common.mtop.MtopImpl;
import com.milavan.middleware.common.mtop.ZpbMtopConfig;
import com.milavan.middleware.common.mtop.ZpbMtopRequestMonitor;
import com.milavan.middleware.mtop.AppMtopManager;
import com.milavan.middleware.mtop.IMtopConfig;
import com.milavan.sdk.service.ServiceContainer;
import com.milavan.sdk.user.api.ApiBaseParam;

import java.util.HashMap;
import java.util.Map;

public class MtopInitTask implements InitTask{
    @Override
    public void init(Application application) {
        initMtop();
        initTop();
    }

    private void initMtop() {
        ZpbMtopConfig zpbMtopConfig = new ZpbMtopConfig();
        Map<String, String> header = new HashMap<String, String>();
        // The header is "2" when XLoginMoudle.isV2() is true, else "1".
        header.put("loginsdkversion", XLoginMoudle.isV2() ? "2" : "1");
        zpbMtopConfig.setHeaders(header);
        // The same map instance is handed to both the mtop config and MtopImpl.
        MtopImpl.commonHeaders = header;

        final ZPBConfigService zpbConfigService = (ZPBConfigService) ServiceContainer.getInstance().getService("ConfigService");
        // Without the config service there is no context, so mtop stays uninitialized, but the
        // headers above are already set.
        if (zpbConfigService == null) {
            return;
        }
        // Each getter delegates to Config at call time, so environment or index changes made later
        // through Config are visible to mtop.
        AppMtopManager.init(zpbConfigService.context, new ZpbMtopProvider(), new ZpbMtopRequestMonitor(), zpbMtopConfig, new IMtopConfig() {
            @Override
            public int getMtopOnlineIndex() {
                return Config.getMtopOnlineIndex();
            }

            @Override
            public int getMtopPrepareIndex() {
                return Config.getMtopPrepareIndex();
            }

            @Override
            public int getMtopDailyIndex() {
                return Config.getMtopDailyIndex();
            }

            @Override
            public int getBuildEnv() {
                return Config.getBuildEnv();
            }

            @Override
            public String getTtid() {
                return Config.getTtid();
            }

            @Override
            public boolean showLog() {
                return Config.showLog();
            }

            @Override
            public Context getContext() {
                return zpbConfigService.context;
            }

            @Override
            public void setBuildEnv(int module) {
                // Environment switches requested by mtop are written back into Config.
                Config.setBuildEnv(module);
            }

            @Override
            public String getProjectTag() {
                // No project tag is supplied.
                return null;
            }
        });
    }

    private void initTop() {
        //设置用户信息
        ApiBaseParam.setTopUserInfoProvider(new ZpbTopProvider());
    }
}
