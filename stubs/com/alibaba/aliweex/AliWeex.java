// Stands in for AliWeex, the Alibaba Weex container: keeps the application and the adapters it
// was configured with.
package com.alibaba.aliweex;

import android.app.Application;
import android.content.Context;

import com.alibaba.aliweex.adapter.IEventModuleAdapter;
import com.alibaba.aliweex.adapter.IShareModuleAdapter;
import com.alibaba.aliweex.adapter.IUserModuleAdapter;

public class AliWeex {

    private static final AliWeex sInstance = new AliWeex();

    private Application mApplication;
    private Config mConfig;

    public static AliWeex getInstance() {
        return sInstance;
    }

    public void init(Application application) {
        mApplication = application;
    }

    public void initWithConfig(Context context, Config config) {
        if (context != null && context.getApplicationContext() instanceof Application) {
            mApplication = (Application) context.getApplicationContext();
        }
        mConfig = config;
    }

    public void initWithConfig(Application application, Config config) {
        mApplication = application;
        mConfig = config;
    }

    public Application getApplication() {
        return mApplication;
    }

    public Context getContext() {
        return mApplication;
    }

    public IUserModuleAdapter getUserModuleAdapter() {
        return mConfig == null ? null : mConfig.userModuleAdapter;
    }

    public IEventModuleAdapter getEventModuleAdapter() {
        return mConfig == null ? null : mConfig.eventModuleAdapter;
    }

    public IShareModuleAdapter getShareModuleAdapter() {
        return mConfig == null ? null : mConfig.shareModuleAdapter;
    }

    public static class Config {
        private IUserModuleAdapter userModuleAdapter;
        private IEventModuleAdapter eventModuleAdapter;
        private IShareModuleAdapter shareModuleAdapter;

        public static class Builder {
            private final Config config = new Config();

            public Builder setUserModuleAdapter(IUserModuleAdapter adapter) {
                config.userModuleAdapter = adapter;
                return this;
            }

            public Builder setEventModuleAdapter(IEventModuleAdapter adapter) {
                config.eventModuleAdapter = adapter;
                return this;
            }

            public Builder setShareModuleAdapter(IShareModuleAdapter adapter) {
                config.shareModuleAdapter = adapter;
                return this;
            }

            public Config build() {
                return config;
            }
        }
    }
}
