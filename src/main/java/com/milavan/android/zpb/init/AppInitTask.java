/*
 * Bootstraps the application in two steps: the constructor prepares preference storage, the main
 * config and Config, then initializes the registered config service with the Application; init()
 * then builds on that service to set up the service factory, global context, monitoring, security,
 * tracking, popup layer, router, image loader and finally InitManager. Create the object before
 * calling init, since init and the startup tasks read the same ConfigService the constructor
 * initializes. GlobalDegradeBehavior is the router fallback that opens routes whose path is itself
 * a web address as H5 pages.
 */
package com.milavan.android.zpb.init;

import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.sdk.android.openaccount.ConfigManager;
import com.milavan.android.zpb.ServiceConfig;
import com.milavan.android.zpb.ZPBConfigService;
import com.milavan.android.zpb.initTask.InitManager;
import com.milavan.android.zpb.initTask.OnlineMonitorInitTask;
import com.milavan.bgx.bgxcommon.BgxConfig;
import com.milavan.bgx.ware.ServiceFactory;
import com.milavan.middleware.common.XCommonManager;
import com.milavan.middleware.common.analytics.constant.BizParamsHelper;
import com.milavan.middleware.common.base.AppManager;
import com.milavan.middleware.common.config.Config;
import com.milavan.middleware.common.poplayer.CNPoplayer;
import com.milavan.middleware.common.router.precheck.GlobalPrecheck;
import com.milavan.middleware.common.utils.MD5Util;
import com.milavan.middleware.common.utils.PackageUtils;
import com.milavan.middleware.common.utils.SPUtils;
import com.milavan.ntms.app.main.MainConfig;
import com.milavan.sdk.common.util.ContextUtil;
import com.milavan.sdk.common.util.H5Util;
import com.milavan.sdk.service.ServiceContainer;
import com.milavan.wireless.sdk.router.Router;
import com.milavan.wireless.sdk.router.behavior.BehaveMeta;
import com.milavan.wireless.sdk.router.behavior.DegradeBehavior;
import com.milavan.wireless.sdk.tracker.TrackConfig;
import com.milavan.wireless.sdk.tracker.Tracker;
import com.milavan.wireless.sdk.tracker.node.NodeEvent;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.taobao.wireless.security.sdk.SecurityGuardManager;

import java.io.File;
import java.io.IOException;

public class AppInitTask {
  private static final String TAG = "AppInitTaskLog";

  public AppInitTask(Application application) {
    // SPUtils, MainConfig and Config are set up before the config service's init, which may read
    // them.
    SPUtils.instance().init(application);
    MainConfig.init(application);
    Config.init(application);
    ZPBConfigService service = (ZPBConfigService) ServiceContainer.getInstance()
        .getService("ConfigService");
    // Without a registered config service only the three utilities above are set up and init()
    // later does nothing.
    if (service == null) {
      return;
    }
    service.init(application);
  }

  public void init() {
    ZPBConfigService service = (ZPBConfigService) ServiceContainer.getInstance()
        .getService("ConfigService");
    if (service == null) {
      return;
    }
    ServiceFactory.initFactory(ServiceConfig.class.getName());

    ContextUtil.setContext(service.application);
    AppManager.getInstance().init(service.application);
    new OnlineMonitorInitTask().init(service.application);
    // Security guard is initialized before tracking and routing start.
    initSecurity(service);
    TrackConfig trackConfig = new TrackConfig()
        .setApplication(service.application)
        .setLogEnable(Config.showLog())
        .setChannel(Config.getTtid())
        .setAppVersion(PackageUtils.getAppVersionName(service.application))
        .setAppKey(Config.getAppKey(service.application));
    // Tracker must exist before initLaunchTracker, which calls Tracker.getInstance().
    Tracker.init(trackConfig);
    initLaunchTracker();

    CNPoplayer.getInstance().init(service.application);
    initRouter(service);
    ConfigManager.getInstance().setBundleName("com.milavan.android.zpb");
    initImageLoader(service.application);
    // InitManager runs last, after the router, tracker and image loader it may use.
    new InitManager().init(service);
  }

  /**
   * init the image loader
   * @param  conetxt
   */
  private void initImageLoader(Context conetxt) {
    // The disk cache lives under "Zpb/Cache" in the app's own cache directory.
    File cacheDir = StorageUtils.getOwnCacheDirectory(conetxt, "Zpb/Cache");
    ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(
        conetxt);
    try {
      // File names are the lowercase 32-character MD5 of the image URI, so any URI maps to a
      // fixed-length name; the size limit is 50*1024*1024 = 52,428,800 bytes.
      config.diskCache(new LruDiskCache(cacheDir, new FileNameGenerator() {
        @Override
        public String generate(String imageUri) {
          return MD5Util.get32MD5(imageUri).toLowerCase();
        }
      }, 50 * 1024 * 1024));
    } catch (IOException e) {
      // If the disk cache cannot be created, the error is only printed and the configuration is
      // built without it.
      e.printStackTrace();
    }
    config.diskCacheExtraOptions(99999, 99999, null);
    ImageLoader.getInstance().init(config.build());
  }

  /**
   * Routes use the "tms" scheme and "zpb" host with router logging off; every route passes
   * GlobalPrecheck, and unresolved ones fall to GlobalDegradeBehavior.
   */
  private void initRouter(BgxConfig config) {
    Router.getInstance().init(new com.milavan.wireless.sdk.router.Config()
        .application(config.application)
        .schemeHost("tms", "zpb")
        .log(false)
    );

    Router.getInstance().addGlobalPrecheckBehavior(new GlobalPrecheck());
    Router.getInstance().addGlobalDegradeBehavior(new GlobalDegradeBehavior());
  }

  private void initSecurity(BgxConfig config) {
    SecurityGuardManager.getInitializer().initialize(config.application);
  }

  /**
   * The chain id is the event name followed by the current milliseconds, for example
   * "Event_CN_aplication_oncreate12345", kept in a static field so other code can attach to the
   * same launch chain.
   */
  private void initLaunchTracker() {
    XCommonManager.mLaunchChainId =
        "Event_CN_aplication_oncreate" + System.currentTimeMillis();
    Tracker.getInstance().event(
        new NodeEvent("Event_CN_aplication_oncreate")
            .setChainId(XCommonManager.mLaunchChainId)
            .ignoreTrack()
            .setPage(Tracker.getInstance().getPageName(this))
            .addParams(
                new BizParamsHelper()
                    .setState("init")
                    .build()
            )
    );
  }

  /**
   * Handles routes the router could not resolve: a path such as "/http..." has its leading slash
   * removed and the rest opened as an H5 page, while other paths open nothing; the method returns
   * false in every case.
   */
  @BehaveMeta(priority = 1)
  public static class GlobalDegradeBehavior extends DegradeBehavior {
    @Override
    public boolean onDegrade(Postcard postcard) {
      Uri uri = postcard.getUri();
      if (uri != null) {
        uri.getScheme();
        String path = uri.getPath();
        if (!TextUtils.isEmpty(path) && path.startsWith("/")) {
          String realPath = path.substring(1);
          if (isUrl(realPath)) {
            H5Util.startPage(realPath);
          }
        }
      }
      return false;
    }

    /**
     * Any non-empty string starting with "http" passes, which already includes "https".
     */
    private boolean isUrl(String url) {
      if (TextUtils.isEmpty(url)) {
        return false;
      }
      return url.startsWith("http")
          || url.startsWith("https");
    }
  }
}
