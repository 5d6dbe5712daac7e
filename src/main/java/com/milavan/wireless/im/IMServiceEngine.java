package com.milavan.wireless.im;

import android.content.Context;
import android.text.TextUtils;

import com.milavan.bgx.bgxcommon.SDKEnv;
import com.milavan.wireless.im.module.monitor.IStatisticsModule;

import java.util.HashMap;
import java.util.Map;

/**
 * The IM engine of the app: set up once per process (app name, environment, statistics module),
 * then bound to the logged-in user; its channel module takes the user's topics when a message page
 * is shown. No IM server is reached from here: the engine keeps the client's state.
 */
public class IMServiceEngine {

    private static IMServiceEngine sInstance;
    private static volatile boolean sInitSuccess;

    private final ChannelModule mChannelModule = new ChannelModule();
    private Context mContext;
    private SDKEnv mEnv;
    private String mAppName;
    private IStatisticsModule mStatisticsModule;
    private volatile String mUserId;

    public static synchronized IMServiceEngine getInstance() {
        if (sInstance == null) {
            sInstance = new IMServiceEngine();
        }
        return sInstance;
    }

    /**
     * Whether init ran with a context and an app name.
     */
    public static boolean isInitSuccess() {
        return sInitSuccess;
    }

    /**
     * Sets the engine up; the statistics module gets the app name and the environment. Without a
     * context or an app name the engine stays down.
     */
    public synchronized boolean init(Context context, SDKEnv env, String appName, IStatisticsModule statisticsModule) {
        if (context == null || TextUtils.isEmpty(appName)) {
            return false;
        }
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mEnv = env;
        mAppName = appName;
        mStatisticsModule = statisticsModule;
        if (statisticsModule != null) {
            Map<String, Object> params = new HashMap<>();
            params.put("appName", appName);
            params.put("env", env == null ? null : env.name());
            statisticsModule.initialize(params);
        }
        sInitSuccess = true;
        return true;
    }

    /**
     * Binds the engine to a user; topics taken before belonged to the previous one.
     */
    public void login(String userId) {
        if (!TextUtils.equals(mUserId, userId)) {
            mChannelModule.clear();
        }
        mUserId = userId;
    }

    public ChannelModule getChannelModule() {
        return mChannelModule;
    }

    /**
     * The user's message channel.
     */
    public class ChannelModule {

        private String mTopicsUserId;

        /**
         * Takes the logged-in user's topics; fails when the engine is down or nobody is logged in.
         */
        public synchronized boolean initTopics() {
            if (!sInitSuccess || TextUtils.isEmpty(mUserId)) {
                return false;
            }
            mTopicsUserId = mUserId;
            return true;
        }

        synchronized void clear() {
            mTopicsUserId = null;
        }
    }
}
