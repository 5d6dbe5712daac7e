/*
 * Holds one process-wide CNHybrid that carries a Context and a Config with two adapters. Callers
 * fetch it with getInstance, call initWithConfig, and then read the adapters through it. A Config
 * is assembled with the nested Builder, which copies its fields into a fresh Config.
 */
package com.milavan.sdk.common.hybrid;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public class CNHybrid {

    private static CNHybrid instance;

    @NonNull
    private Context mContext;

    private Config mConfig;

    private CNHybrid() {

    }

    /**
     * The class-level lock makes threads that race on the first call share one instance; the
     * return outside the block reads the field after it has been set.
     */
    public static CNHybrid getInstance() {
        synchronized (CNHybrid.class) {
            if (instance == null) {
                instance = new CNHybrid();
            }
        }

        return instance;
    }

    /**
     * Nothing is checked or converted here: null values are stored as given, and a later call
     * replaces both fields.
     */
    public void initWithConfig(Context context, Config config) {
        mContext = context;
        mConfig = config;
    }

    @Nullable
    public ILoginAdapter getLoginAdapter() {
        // Returns null until initWithConfig has supplied a non-null Config, so callers must handle
        // null.
        if (mConfig != null) {
            return mConfig.getLoginAdapter();
        }
        return null;
    }

    @Nullable
    public IAppInfoAdapter getAppInfoAdapter() {
        if (mConfig != null) {
            return mConfig.getAppInfoAdapter();
        }
        return null;
    }

    /**
     * Returns the exact Context passed to initWithConfig, or null before that call.
     */
    public Context getApplicationContext() {
        return mContext;
    }

    public static class Config {
        ILoginAdapter loginAdapter;
        IAppInfoAdapter appInfoAdapter;

        public ILoginAdapter getLoginAdapter() {
            return loginAdapter;
        }

        public IAppInfoAdapter getAppInfoAdapter() {
            return appInfoAdapter;
        }

        public static class Builder {
            ILoginAdapter loginAdapter;
            IAppInfoAdapter appInfoAdapter;

            public Builder setLoginAdapter(ILoginAdapter adapter) {
                this.loginAdapter = adapter;
                return this;
            }

            public Builder setAppInfoAdapter(IAppInfoAdapter appInfoAdapter) {
                this.appInfoAdapter = appInfoAdapter;
                return this;
            }

            /**
             * Copies the builder's current values, so setter calls made after build do not change
             * the returned Config; an adapter that was never set stays null.
             */
            public Config build() {
                Config config = new Config();
                config.loginAdapter = this.loginAdapter;
                config.appInfoAdapter = this.appInfoAdapter;
                return config;
            }
        }
    }
}
