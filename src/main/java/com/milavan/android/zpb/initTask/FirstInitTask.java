/*
 * Runs the earliest startup steps in a fixed order. Shared preferences are set up first, then the
 * main and common configuration and the app manager. Next comes the online monitor task, run
 * synchronously and reading app key, version and ttid from Config, then the aliyun bundle name.
 * The image loader with its own disk cache is configured last.
 */
package com.milavan.android.zpb.initTask;

import android.app.Application;
import android.content.Context;

import com.alibaba.sdk.android.openaccount.ConfigManager;
import com.milavan.middleware.common.base.AppManager;
import com.milavan.middleware.common.config.Config;
import com.milavan.middleware.common.utils.MD5Util;
import com.milavan.middleware.common.utils.SPUtils;
import com.milavan.ntms.app.main.MainConfig;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.io.IOException;

public class FirstInitTask implements InitTask{

    /**
     * 放在第一个启动的task里面
     *
     * @param application
     */
    @Override
    public void init(Application application) {
        // Preferences are initialized before any config code in this method runs.
        SPUtils.instance().init(application.getApplicationContext());
        //初始化MainConfig里面一些配置项
        MainConfig.init(application);
        Config.init(application);
        AppManager.getInstance().init(application);
        // Runs inline rather than through the task builder, after Config.init, because the monitor
        // task reads its values from Config.
        new OnlineMonitorInitTask().init(application);

        //设置aliyun bundle名字
        ConfigManager.getInstance().setBundleName("com.milavan.android.zpb");

        initImageLoader(application);
    }

    /**
     * 初始化ImageLoader
     */
    private void initImageLoader(Context context) {
        // Cache directory under the app's own storage; the disk cache below is rooted here.
        File cacheDir = StorageUtils.getOwnCacheDirectory(context, "Zpb/Cache");

        ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(context);
        try {
            // Each cached file is named with the lower-case 32-character MD5 of its image URI, so
            // the same URI always maps to the same file.
            builder.diskCache(new LruDiskCache(cacheDir, new FileNameGenerator() {
                @Override
                public String generate(String imageUri) {
                    return MD5Util.get32MD5(imageUri).toLowerCase();
                }
            }, 50 * 1024 * 1024));//最大支持50M
        } catch (IOException e) {
            // If LruDiskCache fails to open the directory, the error is only printed, and the
            // builder is built without this disk cache.
            e.printStackTrace();
        }
        // A 99999×99999 limit means images are in practice never scaled down before being written
        // to disk, and null means no processor runs on them.
        builder.diskCacheExtraOptions(99999, 99999, null);

        ImageLoader.getInstance().init(builder.build());
    }
}
