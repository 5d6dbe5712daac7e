/*
 * Process-wide settings holder for two persisted flags, voice announcement and whether scanned
 * codes end with Enter, backed by a ShareStore named by KEY_SETTING_NAME. Each flag is read from
 * the store once and then served from a Boolean field, and the setters write the field and the
 * store together. It also reports the app's version name from PackageManager.
 */
package com.milavan.android.cnwhapp.base.utils.store;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class SettingStore {

    private static final String KEY_SETTING_NAME = "key_setting_name";
    private static final String KEY_VOICE = "key_voice";
    private static final String KEY_SCAN_HAVE_ENTER = "key_scan_enter";

    private Context mContext;

    private ShareStore mStore;

    private static SettingStore instance;

    /**
     * Null until first read or set; null means the store still has to be consulted.
     */
    private Boolean mOpenVoice;

    private Boolean mScanHaveEnter;


    public static SettingStore getInstance(Context ctx) {
        // Only the first call's context is used; contexts passed to later calls are ignored.
        if (instance == null) {
            instance = new SettingStore(ctx);
        }
        return instance;
    }

    private SettingStore(Context ctx) {
        this.mOpenVoice = null;
        this.mScanHaveEnter = null;

        instance = this;
        if (ctx != null) {
            // Keeps the application context rather than the caller's, so the singleton does not
            // hold on to an activity.
            this.mContext = ctx.getApplicationContext();
        }
        this.mStore = ShareStoreFactory.createShareStore(ctx, KEY_SETTING_NAME);
    }

    private ShareStore getStore() {
        return this.mStore;
    }



    /**
     * 设置是否打开语音播报
     */
    public void setOpenVoice(boolean isOpen) {
        mOpenVoice = isOpen;
        getStore().putBoolean(KEY_VOICE, isOpen);
    }

    public boolean isOpenVoice() {
        if (mOpenVoice == null) {
            mOpenVoice = getStore().getBoolean(KEY_VOICE, false);
        }

        return mOpenVoice;
    }

    /**
     * 设置扫码是否带回车
     */
    public void setScanHaveEnter(boolean isEnter) {
        mScanHaveEnter = isEnter;
        getStore().putBoolean(KEY_SCAN_HAVE_ENTER, isEnter);
    }

    public boolean isScanHaveEnter() {
        if (mScanHaveEnter == null) {
            // Unlike the voice flag, this one defaults to true when it has never been saved.
            mScanHaveEnter = getStore().getBoolean(KEY_SCAN_HAVE_ENTER, true);
        }

        return mScanHaveEnter;
    }

    public String getVersionName() {
        if (this.mContext == null) {
            return "未知版本号";
        }

        String versionName = null;

        PackageManager packageManager = this.mContext.getPackageManager();

        PackageInfo packageInfo = null;

        try {
            packageInfo = packageManager.getPackageInfo(this.mContext.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return versionName;
    }
}
