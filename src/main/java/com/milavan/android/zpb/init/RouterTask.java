/*
 * Configures the shared Router at startup from ZPBConfigService. doTask fills Router.CONFIG with a
 * JSON user agent, the debug flag and the environment. It then calls Router.init with the app
 * version, a request interceptor table, an H5 interceptor and an HTTP target observer. The
 * interceptor table sends five route keys to ZPB-specific handling.
 */
package com.milavan.android.zpb.init;

import android.content.Context;

import com.milavan.android.zpb.ZPBConfigService;
import com.milavan.android.zpb.router.OldWeexRouterKeyInterceptorCall;
import com.milavan.android.zpb.router.PermissionInterceptorCall;
import com.milavan.android.zpb.router.RouterKeyInterceptorCall;
import com.milavan.ntms.app.zpb.ZPBRouterManager;
import com.milavan.sdk.common.webview.interceptor.H5Interceptor;
import com.milavan.sdk.router.HttpTargetFoundObserver;
import com.milavan.sdk.router.Router;
import com.milavan.sdk.router.RouterRequestIntercepter;
import com.milavan.sdk.service.ServiceContainer;
import com.milavan.sdk.user.api.login.UserAgentModel;
import com.milavan.wireless.task.CNTask;
import com.litesuits.http.data.Json;

public class RouterTask extends CNTask {

    public RouterTask(String name, boolean isMainProcess) {
        super(name, isMainProcess);

    }

    @Override
    public void doTask() {
        ZPBConfigService config = (ZPBConfigService) ServiceContainer.getInstance().getService("ConfigService");
        if (config == null) {
            return;
        }
        // The CONFIG fields are set before Router.init so initialisation runs with this user
        // agent, debug flag and environment.
        Router.CONFIG.userAgent = Json.get().toJson(new UserAgentModel(config.application));
        Router.CONFIG.debug = config.debug;
        Router.CONFIG.env = config.evn;

        Router.init(config.context, config.appVersion
                , createRouterRequestIntercepter(config.application), new H5Interceptor("H5") ,new HttpTargetFoundObserver());
    }

    /**
     * Builds the key-to-handler table: the search and map page keys are rewritten to /zpb paths,
     * and compensation apply goes to the old Weex page path using the context. The pick-up and
     * seed pages are wrapped in PermissionInterceptorCall with their ZPB page constants.
     */
    private RouterRequestIntercepter createRouterRequestIntercepter(Context context) {
        RouterRequestIntercepter intercepter = new RouterRequestIntercepter();
        intercepter.addInterceptor("zpb_delivery_search_page", new RouterKeyInterceptorCall("/zpb/search"));
        intercepter.addInterceptor("zpb_delivery_map_page", new RouterKeyInterceptorCall("/zpb/markers"));
        intercepter.addInterceptor("compensation_apply", new OldWeexRouterKeyInterceptorCall(context,"/zpb/wxPageCompensationApply"));
        intercepter.addInterceptor("zpb_pick_up_page", new PermissionInterceptorCall(ZPBRouterManager.PAGE_RECEIVE));
        intercepter.addInterceptor("wxPageSeed", new PermissionInterceptorCall(ZPBRouterManager.PAGE_INTEGRAL));
        return intercepter;
    }
}
