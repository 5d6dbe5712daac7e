/*
 * Sets up the hybrid and web-container stack in order. It configures CNHybrid with login and
 * environment adapters, boots the image loader and Weex with the app's modules and components, and
 * configures LegoX request parameters. It then initialises Windvane, registers the CNCMtop module,
 * reads the Orange config and finally registers the webview service implementations. Everything
 * depends on the ConfigService being registered; without it nothing runs. Failures in the Weex
 * setup and in module registration are caught and printed, so the later steps still execute.
 */
package com.milavan.android.zpb.init;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.alibaba.aliweex.AliWeex;
import com.alibaba.aliweex.adapter.IEventModuleAdapter;
import com.alibaba.android.bindingx.plugin.weex.BindingX;
import com.alibaba.weex.plugin.gcanvas.GCanvasLightningModule;
import com.alibaba.weex.plugin.gcanvas.WXGCanvasLigntningComponent;
import com.milavan.android.login.XLoginMoudle;
import com.milavan.android.weex.adapter.TmsUserModuleAdapter;
import com.milavan.android.weex.component.TMSWeexMapMarkerComponent;
import com.milavan.android.weex.component.TMSWeexMapNaviComponent;
import com.milavan.android.weex.component.TMSWeexMapViewComponent;
import com.milavan.android.weex.component.TMSWeexScanInputComponent;
import com.milavan.android.weex.component.TMSWeexScanViewComponent;
import com.milavan.android.weex.component.WXMapCircleComponent;
import com.milavan.android.weex.component.WXMapInfoWindowComponent;
import com.milavan.android.weex.component.WXMapPolyLineComponent;
import com.milavan.android.weex.component.WXMapPolygonComponent;
import com.milavan.android.weex.module.CNUtilsModule;
import com.milavan.android.weex.module.CNWXMtopModule;
import com.milavan.android.weex.module.TMSScanModule;
import com.milavan.android.weex.module.TMSSystemModule;
import com.milavan.android.weex.module.TMSWeexAgooPushModule;
import com.milavan.android.weex.module.TMSWeexConfigModule;
import com.milavan.android.weex.module.TMSWeexNavigatorModule;
import com.milavan.android.weex.module.TMSWeexPhoneNumberModule;
import com.milavan.android.weex.module.TMSWeexPickImageModule;
import com.milavan.android.zfb.weex.module.WeexSoftKeyboardModule;
import com.milavan.android.weex.module.TMSWeexUploadModule;
import com.milavan.android.weex.module.TMSWeexUserModule;
import com.milavan.android.weex.module.ZPBMtopModule;
import com.milavan.android.weex.util.MapUtil;
import com.milavan.android.zfb.weex.module.TMSWeexTTSModule;
import com.milavan.android.zpb.ZPBConfigService;
import com.milavan.android.zpb.weex.CNOrange;
import com.milavan.android.zpb.weex.CNWXConfigModule;
import com.milavan.android.zpb.weex.CNWXWidgetModule;
import com.milavan.android.zpb.weex.InterceptScanModule;
import com.milavan.android.zpb.weex.SettingsModule;
import com.milavan.android.zpb.weex.WXDataPlatformModule;
import com.milavan.android.zpb.weex.WXDeliveryManagerModule;
import com.milavan.android.zpb.weex.WXWorkHomeModule;
import com.milavan.android.zpb.weex.component.CNCInput;
import com.milavan.bgx.bgxcommon.SDKEnv;
import com.milavan.bgx.protocol.Action;
import com.milavan.middleware.common.XCommonManager;
import com.milavan.middleware.common.config.Config;
import com.milavan.middleware.common.entity.user.UserManager;
import com.milavan.middleware.common.hybrid.HybridLogServiceImpl;
import com.milavan.middleware.common.hybrid.HybridModelInfoServiceImpl;
import com.milavan.middleware.common.hybrid.HybridNavigatorServiceImpl;
import com.milavan.middleware.common.hybrid.HybridUIServiceImpl;
import com.milavan.middleware.common.hybrid.h5.WindvaneManager;
import com.milavan.middleware.common.mtop.MtopImpl;
import com.milavan.middleware.common.permission.EnumProduct;
import com.milavan.middleware.common.weex.extend.module.ZpbModalModule;
import com.milavan.middleware.common.weex.extend.module.ZpbVoiceModule;
import com.milavan.ntms.app.main.weex.component.WeexWebComponent;
import com.milavan.ntms.app.main.weex.modules.TMSWeexAuthBindModule;
import com.milavan.ntms.app.main.weex.modules.TMSWeexPickupSiteModule;
import com.milavan.ntms.app.main.weex.zpb.WXWayBillModule;
import com.milavan.ntms.app.zpb.model.TMSTDRejectModule;
import com.milavan.ntms.app.zpb.wxmodule.PicSelectorModule;
import com.milavan.ntms.app.zpb.wxmodule.ZPBTMSWeexMapModule;
import com.milavan.ntms.app.zyb.weex.module.WeexDeviceModule;
import com.milavan.one.hybrid.WeexSDKManager;
import com.milavan.one.hybrid.common.module.CNCVoice;
import com.milavan.one.hybrid.common.module.guoguo.CNWeexInput;
import com.milavan.sdk.common.hybrid.CNHybrid;
import com.milavan.sdk.common.hybrid.IAppInfoAdapter;
import com.milavan.sdk.common.hybrid.ILoginAdapter;
import com.milavan.sdk.common.weex.base.WeexManager;
import com.milavan.sdk.service.ServiceContainer;
import com.milavan.wireless.hybrid.MilavanHybirdInitializer;
import com.milavan.wireless.hybrid.service.HybridLogService;
import com.milavan.wireless.hybrid.service.HybridNavigatorService;
import com.milavan.wireless.hybrid.service.HybridUIService;
import com.milavan.wireless.hybrid.service.ModelInfoService;
import com.milavan.wireless.hybrid.service.manager.CNHybridServiceManager;
import com.milavan.wireless.sdk.platform.LegoXInitor;
import com.milavan.wireless.sdk.platform.service.IParamSelector;
import com.milavan.wireless.task.CNTask;
import com.milavan.wireless.zkt.weex.WXZKTCardModule;
import com.taobao.phenix.compat.NonCatalogDiskCacheSupplier;
import com.taobao.phenix.intf.Phenix;
import com.taobao.weex.WXEnvironment;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.common.WXException;

import java.util.HashMap;
import java.util.Map;

public class LowPriorityInitTask extends CNTask {
    public LowPriorityInitTask(String name, boolean isMainThreadTask) {
        super(name, isMainThreadTask);
    }

    @Override
    public void doTask() {
        ZPBConfigService configService = (ZPBConfigService)ServiceContainer.getInstance().getService("ConfigService");
        if (configService == null) {
            return;
        }

        // The adapters are anonymous classes that read login state and the build environment when
        // called. The values CNHybrid sees therefore follow the current session and Config rather
        // than being fixed at startup.
        CNHybrid.getInstance().initWithConfig(configService.context, new CNHybrid.Config.Builder()
                .setLoginAdapter(new ILoginAdapter() {
                    @Override
                    public void logout(Context context, Action<Boolean> action) {
                        // Logout is handled by opening the app's login screen through
                        // XCommonManager. The supplied Action callback is not invoked here.
                        XCommonManager.openAppLogin(context);
                    }

                    @Override
                    public boolean isLogin() {
                        // Delegates to XLoginMoudle every time it is asked, with no caching.
                        return XLoginMoudle.isLogin();
                    }
                })
                .setAppInfoAdapter(new IAppInfoAdapter() {
                    @Override
                    public SDKEnv getSdkEnv() {
                        // The build env is read on each call and translated by mappingSDKEnv; for
                        // example, a build env of 1 yields PRE_ONLINE.
                        int buildEnv = Config.getBuildEnv();
                        return mappingSDKEnv(buildEnv);
                    }
                })
                .build());
        // Weex is brought up here, ahead of the CNCMtop registration further down, which targets
        // the same engine.
        initWeex(configService.application);
        // LegoX receives the raw debug flag from ConfigService, along with the request-parameter
        // hook built in initLegoX.
        initLegoX(configService.application, configService.debug);
        WindvaneManager.getInstance().init(configService.application);

        try {
            Log.i("DJDJDJ","mtop module init success");
            // Registers the module name "CNCMtop". A WXException is caught and printed, so the
            // Orange config read and the hybrid service registration below still run.
            WXSDKEngine.registerModule("CNCMtop", CNWXMtopModule.class);
        } catch (WXException e) {
            e.printStackTrace();
        }

        // Called only for its effect; the returned value is not kept.
        Config.getOrangeConfig();

        // Runs last, after Weex and Windvane, with the Application passed as the Context.
        registerNewHybridApi(configService.application);
    }

    private void initLegoX(Application application, boolean debug) {
        LegoXInitor.Builder builder = new LegoXInitor.Builder();
        // Debug mode follows ConfigService.debug, and the theme is referenced by the name
        // "lego_theme".
        builder.setDebug(debug).setTheme("lego_theme");
        // 设置公共参数
        builder.setMtopParamSelector(new IParamSelector() {
            @Override
            public Map<String, String> getParam(String api) {
                // A new map is built on every call, so the dist-centre id and session reflect the
                // current user at request time. The api argument is ignored, so every API receives
                // the same two entries. A raw HashMap is used, so the entries are not
                // type-checked.
                Map paramMap = new HashMap();
                // The dist centre is looked up for the EnumProduct.ZFB product value, and its id
                // is sent.
                paramMap.put("distCenterId", UserManager.getDistCenter(EnumProduct.ZFB.getValue()).getId());
                paramMap.put("session", UserManager.getSession());
                return paramMap;
            }

            @Override
            public Map<String, String> getHeaders(String s) {
                // Returns the shared MtopImpl.commonHeaders map itself for every API, whatever
                // name is passed.
                return MtopImpl.commonHeaders;
            }
        });
        // The builder is fully configured before init is called, so the selector and theme are in
        // place when LegoX starts.
        LegoXInitor.init(builder);
    }

    private void registerNewHybridApi(Context context) {
        // webView 服务
        CNHybridServiceManager.getInstance().attachApplicationContext(context);
        // Each service is registered under its interface's class name, with the implementation
        // given as a class-name string. The UI, log, model-info and navigator interfaces are each
        // paired with their Impl class.
        CNHybridServiceManager.getInstance().registerService(HybridUIService.class.getName(), HybridUIServiceImpl.class.getName());
        CNHybridServiceManager.getInstance().registerService(HybridLogService.class.getName(), HybridLogServiceImpl.class.getName());
        CNHybridServiceManager.getInstance().registerService(ModelInfoService.class.getName(), HybridModelInfoServiceImpl.class.getName());
        CNHybridServiceManager.getInstance().registerService(HybridNavigatorService.class.getName(), HybridNavigatorServiceImpl.class.getName());

        // Runs only after all four registrations.
        MilavanHybirdInitializer.init();
    }


    /**
     * 初始化Weex
     *
     * @param application 应用上下文
     */
    private void initWeex(Application application) {
        Phenix.instance().with(application);
        // The disk cache limit is 30 * 1024 * 1024 = 31,457,280 bytes, supplied through
        // NonCatalogDiskCacheSupplier.
        Phenix.instance().diskCacheBuilder().with(new NonCatalogDiskCacheSupplier()).maxSize(17, 30 * 1024 * 1024);//30Mb
        // Every step in this block shares one catch of Throwable. If any step throws, the
        // remaining ones, such as the app's own module registration or copying the map style file,
        // are skipped, but start-up continues.
        try {
            // The appName custom option is set before AliWeex and the SDK manager are initialised.
            WXEnvironment.addCustomOptions("appName", "TM");
            AliWeex.getInstance().init(application);
            // The application context is cast back to Application, and the same "TM" name used for
            // appName above is passed again.
            WeexSDKManager.getInstance().initializeWithAliWeex((Application) application.getApplicationContext(), false, "TM", "CNGroup", null, new TmsUserModuleAdapter());
            // Shared modules from WeexManager are registered first, then this app's own set.
            WeexManager.registerMoudlesAndComponents();
            registerModulesAndComponents();
            // The map style file is copied only when every preceding step in this block succeeded.
            MapUtil.copyMapStyleFile(application);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // BindingX is registered in its own try block, so it is still attempted when the Weex
        // setup above failed.
        try {
            BindingX.register();
        } catch (WXException e) {
            e.printStackTrace();
        }
    }

    /**
     * 注册WEEX的modules和component
     *
     * @throws WXException
     */
    private static void registerModulesAndComponents() throws WXException {
        // Module names are the identifiers JavaScript uses to require the modules. Registration
        // stops at the first WXException, which propagates to the catch in initWeex and leaves the
        // remaining modules and all components unregistered.
        WXSDKEngine.registerModule("navigator", TMSWeexNavigatorModule.class);
        WXSDKEngine.registerModule("user", TMSWeexUserModule.class);
        WXSDKEngine.registerModule("authbind", TMSWeexAuthBindModule.class);
        WXSDKEngine.registerModule("agoopush", TMSWeexAgooPushModule.class);
        WXSDKEngine.registerModule("phone", TMSWeexPhoneNumberModule.class);
        WXSDKEngine.registerModule("tts", TMSWeexTTSModule.class);
        WXSDKEngine.registerModule("pickupSite", TMSWeexPickupSiteModule.class);
        WXSDKEngine.registerModule("upload", TMSWeexUploadModule.class);
        WXSDKEngine.registerModule("gcanvas", GCanvasLightningModule.class);
        WXSDKEngine.registerModule("softKeyboard", WeexSoftKeyboardModule.class);
        WXSDKEngine.registerModule("imagepicker", TMSWeexPickImageModule.class);
        WXSDKEngine.registerModule("weex-config", TMSWeexConfigModule.class);
        WXSDKEngine.registerModule("amap", ZPBTMSWeexMapModule.class);
        WXSDKEngine.registerModule("cn-scan", TMSScanModule.class);
        WXSDKEngine.registerModule("mtop", ZPBMtopModule.class);
        WXSDKEngine.registerModule("zpbmodal", ZpbModalModule.class);
        WXSDKEngine.registerModule("zpbdevice", WeexDeviceModule.class);
        WXSDKEngine.registerModule("CNCVoice", CNCVoice.class);
        WXSDKEngine.registerModule("zpbvoice", ZpbVoiceModule.class);
        WXSDKEngine.registerModule("system-util", TMSSystemModule.class);
        WXSDKEngine.registerModule("utils", CNUtilsModule.class);
        WXSDKEngine.registerModule("zpbBiz", TMSTDRejectModule.class);
        WXSDKEngine.registerModule("wayBill", WXWayBillModule.class);
        WXSDKEngine.registerModule("workHomeUtil", WXWorkHomeModule.class);
        WXSDKEngine.registerModule("DeliveryManager", WXDeliveryManagerModule.class);
        WXSDKEngine.registerModule("PicSelector", PicSelectorModule.class);
        WXSDKEngine.registerModule("Settings", SettingsModule.class);
        WXSDKEngine.registerModule("CNOrange",CNOrange.class);
        WXSDKEngine.registerModule("CNCConfig",CNWXConfigModule.class);
        WXSDKEngine.registerModule("interceptScan",InterceptScanModule.class);
        WXSDKEngine.registerModule("zktcard", WXZKTCardModule.class);
        WXSDKEngine.registerModule("widgets", CNWXWidgetModule.class);
        WXSDKEngine.registerModule("dataPlatformModule", WXDataPlatformModule.class);

        // Component names are the tags usable in Weex templates. They are registered only after
        // every module registration above has succeeded.
        WXSDKEngine.registerComponent("scan-input", TMSWeexScanInputComponent.class);
        WXSDKEngine.registerComponent("gcanvas", WXGCanvasLigntningComponent.class);
        WXSDKEngine.registerComponent("weex-amap-info-window", WXMapInfoWindowComponent.class);
        WXSDKEngine.registerComponent("weex-amap-circle", WXMapCircleComponent.class);
        WXSDKEngine.registerComponent("weex-amap-polygon", WXMapPolygonComponent.class);
        WXSDKEngine.registerComponent("weex-amap-polyline", WXMapPolyLineComponent.class);
        WXSDKEngine.registerComponent("weex-amap-marker", TMSWeexMapMarkerComponent.class);
        WXSDKEngine.registerComponent("weex-amap-navi", TMSWeexMapNaviComponent.class);
        WXSDKEngine.registerComponent("weex-amap", TMSWeexMapViewComponent.class);
        WXSDKEngine.registerComponent("CNWeb", WeexWebComponent.class);
        WXSDKEngine.registerComponent("cnc-input", CNWeexInput.class);
        WXSDKEngine.registerComponent("scan-view", TMSWeexScanViewComponent.class);
        WXSDKEngine.registerComponent("cnc-rich-input", CNCInput.class);
    }

    private static SDKEnv mappingSDKEnv(int buildEnv) {
        // Starts from ONLINE, so any value other than 0, 1 or 2 (for example 5 or -1) maps to
        // ONLINE. MBInitTask's own mapping falls back to DAILY instead.
        SDKEnv env = SDKEnv.ONLINE;
         switch (buildEnv) {
             case 0:
                 env = SDKEnv.ONLINE;
                 break;
             case 1:
                 env = SDKEnv.PRE_ONLINE;
                 break;
             case 2:
                 env = SDKEnv.DAILY;
                 break;


         }
         return env;
    }


    /**
     * 无功能
     */
    private static IEventModuleAdapter mEventModuleAdapter = new IEventModuleAdapter() {

        // Any URL handed to openURL is dropped; nothing is opened and no error is raised.
        @Override
        public void openURL(Context context, String s) {
        }
    };
}
