/*
 * Holds one process-wide SDK instance bound to the Application and routes setup calls to the
 * static CNSDKConfig and CNLog helpers. Callers first obtain the instance, then pass a Setting to
 * configure. Configure applies the environment and log adapter and marks the instance configured.
 * asyncInit does nothing until configure has run. initDependencies reads the app key, version,
 * ttid, tag and debug flag from the stored Setting to start the dependent libraries, while the log
 * switches and app key indexes go straight to CNSDKConfig with no prior configuration.
 */
package com.milavan.loginsdk;

import android.app.Application;
import android.support.annotation.NonNull;

import com.milavan.loginsdk.data.CNEvnEnum;
import com.milavan.loginsdk.network.callback.InitCallback;
import com.milavan.loginsdk.support.CNLog;
import com.milavan.loginsdk.support.CNSDKConfig;
import com.milavan.loginsdk.support.ILogAdapter;

/**
 * 菜鸟集团SDK主类
 */
public class CNLoginSDK {

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed object
     * to other threads.
     */
    private volatile static CNLoginSDK sInstance;

    private Application mContext;

    private Setting mSetting;

    /**
     * Set only by configure with a non-null Setting; asyncInit checks it and returns without doing
     * anything while it is false.
     */
    private boolean configured;

    private CNLoginSDK(Application context) {
        mContext = context;
        configured = false;
    }

    /**
     * 单例
     * @param context 需要使用全局Application实例
     * @return CNLoginSDK
     */
    public static CNLoginSDK getInstance(Application context) {
        // The context is used only when the first call creates the instance; later calls return
        // the existing one and ignore their argument.
        if (sInstance == null) {
            synchronized (CNLoginSDK.class) {
                // Checked again under the lock because another thread may have created the
                // instance between the first check and taking the lock.
                if (sInstance == null) {
                    sInstance = new CNLoginSDK(context);
                }
            }
        }

        return sInstance;
    }

    /**
     * 开启日志
     */
    public void turnOnLog() {
        CNSDKConfig.turnOnLog();
    }

    /**
     * 关闭日志
     */
    public void turnOffLog() {
        CNSDKConfig.turnOffLog();
    }

    /**
     * 在不同的BUILD使用不同的key
     */
    public void setAppKeyIndex(int envLocal, int envPrepare, int envOnline) {
        CNSDKConfig.setAppKeyIndex(envLocal, envPrepare, envOnline);
    }

    /**
     * 必要要传的参数设置
     * @param setting Setting实例
     */
    public void configure(Setting setting) {
        // A null Setting is ignored, leaving any earlier Setting and the configured flag as they
        // were.
        if (setting == null) {
            return;
        }

        mSetting = setting;

        CNSDKConfig.setEnvironment(mSetting.getCnEvnEnum());
        CNLog.setLogger(mSetting.getLogAdapter());

        // Set last, after the environment and logger have been applied.
        configured = true;
    }

    public Setting getSetting() {
        return mSetting;
    }

    /**
     * 初始化，获取云配置等参数，不需要回调
     */
    public void asyncInit() {
        asyncInit(null);
    }

    /**
     * 初始化，获取云配置等参数。可传入初始化完成的callback
     * @param callback 传null表示不需要回调
     */
    public void asyncInit(InitCallback callback) {
        if (!configured) {
            return;
        }

        if (mSetting == null) {
            return;
        }

        // If no app key index has been chosen yet, falls back to 0, 1 and 2 for the local, prepare
        // and online builds, in the parameter order of setAppKeyIndex.
        if (!CNSDKConfig.isSetAppIndex) {
            CNSDKConfig.setAppKeyIndex(0, 1, 2);
        }

        CNSDKConfig.initOpenAccountSDK(mContext, callback);
    }

    /**
     * 初始化SDK依赖的部分
     */
    public void initDependencies() {
        // Reads the stored Setting, so configure must run with a non-null Setting before this is
        // called.
        CNSDKConfig.initMtopSDK(mContext);

        CNSDKConfig.initUserTrack(
                mContext,
                mSetting.getAppKey(),
                mSetting.getAppVersion(),
                mSetting.getTtid()
        );

        CNSDKConfig.initOrange(mContext);
        CNSDKConfig.initWindVane(mSetting.getAppTag(), mSetting.isTurnOnDebug());
        CNSDKConfig.initTBLogin(mContext, mSetting.getTtid(), mSetting.getAppVersion());
    }

    /**
     * 该方法已废弃
     */
    @Deprecated
    public void setEnvironment(CNEvnEnum bizEnv) {
        CNSDKConfig.setEnvironment(bizEnv);
    }

    /**
     * 初始化需要的设置
     */
    public static class Setting {
        //必要
        @NonNull
        private CNEvnEnum cnEvnEnum;
        private String appKey;
        private boolean turnOnDebug;
        //插件化Windvane中 app标志
        private String appTag;
        //app版本号
        private String appVersion;
        private String ttid;
        //日志输出
        private ILogAdapter logAdapter;


        public CNEvnEnum getCnEvnEnum() {
            return cnEvnEnum;
        }

        public void setCnEvnEnum(@NonNull CNEvnEnum cnEvnEnum) {
            this.cnEvnEnum = cnEvnEnum;
        }

        public boolean isTurnOnDebug() {
            return turnOnDebug;
        }

        public void setTurnOnDebug(boolean turnOnDebug) {
            this.turnOnDebug = turnOnDebug;
        }

        public ILogAdapter getLogAdapter() {
            return logAdapter;
        }

        public void setLogAdapter(ILogAdapter logAdapter) {
            this.logAdapter = logAdapter;
        }

        public String getAppVersion() {
            return appVersion;
        }

        public void setAppVersion(String appVersion) {
            this.appVersion = appVersion;
        }

        public String getTtid() {
            return ttid;
        }

        public void setTtid(String ttid) {
            this.ttid = ttid;
        }

        public String getAppTag() {
            return appTag;
        }

        public void setAppTag(String appTag) {
            this.appTag = appTag;
        }

        public String getAppKey() {
            return appKey;
        }

        public void setAppKey(String appKey) {
            this.appKey = appKey;
        }
    }
}
