/*
 * Answers script queries about app configuration. getConfigInfo and getAppKey read the service
 * registered as "ConfigService" in ServiceContainer. getEnv reads Config.getSDKEnv() instead. Both
 * environment lookups map DAILY to "daily", PRE_ONLINE to "preonline" and every other value to
 * "online". Every method except getConfigForMainKey replies through Base.getResponseMap.
 */
package com.milavan.android.zpb.weex;

import com.milavan.android.zpb.ZPBConfigService;
import com.milavan.android.zpb.weex.model.CNConfigInfo;
import com.milavan.android.zpb.weex.model.CNEnv;
import com.milavan.bgx.bgxcommon.SDKEnv;
import com.milavan.middleware.common.config.Config;
import com.milavan.one.hybrid.common.module.guoguo.CNWXResponse;
import com.milavan.sdk.service.ServiceContainer;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import java.io.Serializable;

@SuppressWarnings("unused")
public class CNWXConfigModule extends WXModule {
    @JSMethod
    public void getConfigInfo(JSCallback callback) {
        CNWXResponse<CNConfigInfo> resp = new CNWXResponse<>();
        if (callback != null) {
            // uid, phone and ttid are sent as empty strings, since nothing here assigns them.
            String uid = "";
            String phone = "";
            String ttid = "";
            Object obj = ServiceContainer.getInstance().getService("ConfigService");
            String appKey = null;
            // Without the service, the reply still succeeds, with envName "" and appKey null.
            String envName = "";
            if (obj != null) {
                appKey = ((ZPBConfigService) obj).appKey;
                // The environment here comes from the service's evn field, not from
                // Config.getSDKEnv as in getEnv, so the two methods can disagree.
                SDKEnv env = ((ZPBConfigService) obj).evn;
                if (env == SDKEnv.DAILY) {
                    envName = "daily";
                } else if (env == SDKEnv.PRE_ONLINE) {
                    envName = "preonline";
                } else {
                    // Any environment that is neither DAILY nor PRE_ONLINE, including null, is
                    // reported as "online".
                    envName = "online";
                }
            }
            resp.data = new CNConfigInfo(uid, phone, ttid, envName, appKey);
            resp.success = true;
            callback.invoke(Base.getResponseMap(resp));
        }
    }

    @JSMethod
    public void getConfigForMainKey(String key, JSCallback callback) {
        CNWXResponse<String> resp = new CNWXResponse<>();
        resp.success = true;
        // The data is "{}" whatever key is passed.
        resp.data = "{}";
        if (callback != null) {
            // The response object itself is passed, not the map built by Base.getResponseMap.
            callback.invoke(resp);
        }
    }

    @JSMethod
    public void getEnv(JSCallback callback) {
        SDKEnv env = Config.getSDKEnv();
        String result;
        if (env == SDKEnv.DAILY) {
            result = "daily";
        } else if (env == SDKEnv.PRE_ONLINE) {
            result = "preonline";
        } else {
            result = "online";
        }
        CNEnv rs = new CNEnv(result);
        CNWXResponse<CNEnv> resp = new CNWXResponse<>();
        resp.data = rs;
        resp.success = true;
        // There is no null check, so callback must be non-null.
        callback.invoke(Base.getResponseMap(resp));
    }

    @JSMethod
    public void getAppKey(JSCallback callback) {
        // Without a ConfigService the callback gets a failed response. When the service exists,
        // callback must be non-null.
        Object obj = ServiceContainer.getInstance().getService("ConfigService");
        if (obj != null) {
            String appKey = ((ZPBConfigService) obj).appKey;
            CNAppKey rs = new CNAppKey(appKey);
            CNWXResponse<CNAppKey> resp = new CNWXResponse<>();
            resp.data = rs;
            resp.success = true;
            callback.invoke(Base.getResponseMap(resp));
        } else if (callback != null) {
            CNWXResponse<CNAppKey> resp = new CNWXResponse<>();
            resp.success = false;
            callback.invoke(Base.getResponseMap(resp));
        }
    }

    @JSMethod
    public void isBGX(JSCallback callback) {
        // The reply carries success false and no data in every case.
        boolean isAppv2 = false;
        CNWXResponse<String> resp = new CNWXResponse<>();
        resp.success = isAppv2;
        if (callback != null) {
            callback.invoke(Base.getResponseMap(resp));
        }
    }

    /**
     * An inner, non-static holder for the app key, used as the data of getAppKey's response.
     */
    public class CNAppKey implements Serializable {
        public String appKey;

        public CNAppKey(String appKey) {
            this.appKey = appKey;
        }

        public String getAppKey() {
            return appKey;
        }

        public void setAppKey(String appKey) {
            this.appKey = appKey;
        }
    }
}
