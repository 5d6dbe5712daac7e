/*
 * Wraps the security SDK's static data store: it reads three stage app keys once at construction
 * and hands them out by index or by the current stage. initialize must run before getInstance
 * returns anything but null, and the other wrappers read their keys through it.
 */
package com.milavan.y2.android.y2library.component.init;

import android.app.Application;

import com.milavan.y2.android.y2library.utils.StageUtil;
import com.taobao.wireless.security.sdk.SecurityGuardManager;
import com.taobao.wireless.security.sdk.staticdatastore.IStaticDataStoreComponent;

public class SecurityGuardWrapper {

    private static final String TAG = "SecurityGuard";
    private static SecurityGuardWrapper mInstance;
    /**
     * These indexes both select a key in the data store and serve as the values returned by
     * getCurrentAppKeyIndex.
     */
    public static final int KEY_INDEX_ONLINE = 0;
    public static final int KEY_INDEX_PRE_ONLINE = 1;
    public static final int KEY_INDEX_DAILY = 2;
    private IStaticDataStoreComponent mDataStore;
    private String mAppKeyOnline;
    private String mAppKeyPre;
    private String mAppKeyDaily;
    private Application mApp;

    public static synchronized void initialize(Application application) {
        if (null == mInstance) {
            mInstance = new SecurityGuardWrapper(application);
        }
    }

    public static SecurityGuardWrapper getInstance() {
        return mInstance;
    }

    /**
     * The SDK is initialized before the store is fetched. The keys are read here once, so later
     * getters return these cached values.
     */
    private SecurityGuardWrapper(Application app) {
        SecurityGuardManager.getInitializer().initialize(app.getApplicationContext());
        mDataStore = SecurityGuardManager.getInstance(app.getApplicationContext()).getStaticDataStoreComp();
        mAppKeyOnline = mDataStore.getAppKeyByIndex(KEY_INDEX_ONLINE);
        mAppKeyPre = mDataStore.getAppKeyByIndex(KEY_INDEX_PRE_ONLINE);
        mAppKeyDaily = mDataStore.getAppKeyByIndex(KEY_INDEX_DAILY);
        mApp = app;
    }

    /**
     * Any index other than 0, 1 or 2 returns null.
     */
    public String getAppKey(int index) {
        String appKey;
        switch (index) {
            case KEY_INDEX_ONLINE:
                appKey = mAppKeyOnline;
                break;
            case KEY_INDEX_PRE_ONLINE:
                appKey = mAppKeyPre;
                break;
            case KEY_INDEX_DAILY:
                appKey = mAppKeyDaily;
                break;
            default:
                appKey = null;
        }

        return appKey;
    }

    /**
     * Example: with stage PREPARE this returns mAppKeyPre, the key stored at index 1. An unlisted
     * stage returns null.
     */
    public String getCurrentAppKey() {
        String appKey;
        switch (StageUtil.getStage()) {
            case ONLINE:
                appKey = mAppKeyOnline;
                break;
            case PREPARE:
                appKey = mAppKeyPre;
                break;
            case DAILY:
                appKey = mAppKeyDaily;
                break;
            default:
                appKey = null;
                break;
        }

        return appKey;
    }

    /**
     * Uses the same stage mapping as getCurrentAppKey, with -1 for an unlisted stage.
     */
    public int getCurrentAppKeyIndex() {
        int keyIndex;
        switch (StageUtil.getStage()) {
            case ONLINE:
                keyIndex = KEY_INDEX_ONLINE;
                break;
            case PREPARE:
                keyIndex = KEY_INDEX_PRE_ONLINE;
                break;
            case DAILY:
                keyIndex = KEY_INDEX_DAILY;
                break;
            default:
                keyIndex = -1;
                break;
        }

        return keyIndex;
    }

    /**
     * Unlike the app keys, this value is read from the store on every call.
     */
    public String getExtraData(String key) {
        return mDataStore.getExtraData(key);
    }

}
