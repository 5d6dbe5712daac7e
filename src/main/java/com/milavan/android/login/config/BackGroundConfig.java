/*
 * Receives background-image configuration updates, persists them and lets callers check whether
 * the saved configuration is within its time window. onConfigUpdate hands each update to
 * processConfig. processConfig saves the whole bean as JSON under the subclass's config key,
 * parses its values when the key matches, records the picture URL and optional hold time in
 * SPUtils, and starts a disk-cached image preload. validCheck later reads the saved JSON back and
 * tests its start and end times against the clock.
 */
package com.milavan.android.login.config;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import com.milavan.android.mblib.biz.config.IMBConfigSubscriber;
import com.milavan.android.mblib.model.config.MBConfigBean;
import com.milavan.middleware.common.utils.LogUtil;
import com.milavan.middleware.common.utils.SPUtils;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.text.SimpleDateFormat;
import java.util.Date;

public abstract class BackGroundConfig implements IMBConfigSubscriber {

    /**
     * Reset on each non-null update, to null when the update's confKey is empty or differs from
     * getConfigKey(); a null update leaves it unchanged.
     */
    protected BackgrounConfigData bgCfgData;

    /**
     * 具体存储图片地址的唯一Key
     */
    public abstract String getUrlStorageKey();

    /**
     * 停留时间的存储Key，只有开屏使用，为null时不存储
     */
    public abstract String getUrlDisplayTimeKey();

    @Override
    public void onConfigUpdate(MBConfigBean config) {
        processConfig(config);
    }

    /**
     * 想办法存储，以便读取
     */
    private void processConfig(MBConfigBean config) {
        // A null update means removal: the subclass clears what it stored and nothing else here
        // changes.
        if (config == null) {
            cleanConfig();
            return;
        }
        BackgrounConfigData bgCfgData = null;
        try {
            Gson gson = new Gson();
            String str = gson.toJson(config);
            // The whole bean is saved, not only its values, so validCheck can read its start and
            // end times later; a serialization failure is only logged and processing continues.
            SPUtils.instance().putString(getConfigKey(), str);
        } catch (Throwable e) {
            LogUtil.printErr(e);
        }
        // Values are parsed only when the update is for this subclass's key; otherwise bgCfgData
        // becomes null and nothing below runs.
        if (!TextUtils.isEmpty(config.confKey) && getConfigKey().equals(config.confKey)) {
            bgCfgData = new Gson().fromJson(config.confValues, BackgrounConfigData.class);
        }
        this.bgCfgData = bgCfgData;
        if (bgCfgData == null) {
            return;
        }
        String url = bgCfgData.picPath;
        try {
            if (!TextUtils.isEmpty(url)) {
                // An empty picPath skips this, leaving any URL stored by an earlier update in
                // place.
                SPUtils.instance().putString(getUrlStorageKey(), url);
                ImageLoader imgLoader = ImageLoader.getInstance();

                final DisplayImageOptions options = new DisplayImageOptions.Builder()
                        .cacheOnDisk(true)
                        .build();
                // The image is only fetched into the disk cache here, not displayed; each listener
                // callback just logs the URI.
                imgLoader.loadImage(url, options, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        LogUtil.d("imageUri:" + imageUri);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        LogUtil.d("imageUri:" + imageUri);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        LogUtil.d("imageUri:" + imageUri);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        LogUtil.d("imageUri:" + imageUri);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (getUrlDisplayTimeKey() != null) {
            // Seconds become milliseconds as a long, e.g. holdOnTime 3 is stored as 3000; the
            // 1000L keeps the product from overflowing int.
            SPUtils.instance().putLong(getUrlDisplayTimeKey(), bgCfgData.holdOnTime * 1000L);
        }
    }


    /**
     * @return 根据配置的有效时间，在这时间内为true
     */
    public boolean validCheck() {
        boolean ret = false;
        // The empty default, or the empty string written by cleanConfig, makes the check return
        // false.
        String str = SPUtils.instance().getString(getConfigKey(), "");
        if (!TextUtils.isEmpty(str)) {
            try {
                Gson gson = new Gson();
                MBConfigBean cfg = gson.fromJson(str, MBConfigBean.class);
                if (cfg != null) {
                    // Any parse failure is logged and leaves the result false.
                    ret = isNowTimeValid(cfg.startTime, cfg.endTime);
                }
            } catch (Throwable e) {
                LogUtil.printErr(e);
            }

        }
        return ret;
    }

    /**
     * Both bounds are inclusive: with start 1000 and end 2000, now 1000 or 2000 gives true, 999 or
     * 2001 false; a start after the end always gives false.
     */
    public static boolean isNowTimeValid(long start, long end) {
        long cur = System.currentTimeMillis();
        if (cur < start) {
            //还没开始
            return false;
        } else if (cur <= end) {
            //介于区间中间
            return true;
        } else {
            //已经结束
            return false;
        }
    }

    public static boolean isNowTimeValid(String start, String end) {
        try {
            // Strings are read in the device's default time zone; a null or badly formatted value
            // throws, which is caught and returns false.
            SimpleDateFormat sfDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date from = sfDate.parse(start);
            Date to = sfDate.parse(end);
            return isNowTimeValid(from.getTime(), to.getTime());
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

    }


}
