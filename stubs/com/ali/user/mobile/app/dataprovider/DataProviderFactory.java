// Stand-in for the Taobao account SDK (com.ali.user.mobile), which no registry serves.
package com.ali.user.mobile.app.dataprovider;

import android.content.Context;

/** Holds what the account SDK was initialised with (Login.init fills it in). */
public class DataProviderFactory {
    private static final DataProvider PROVIDER = new DataProvider();
    private static Context sApplicationContext;

    public static DataProvider getDataProvider() {
        return PROVIDER;
    }

    public static Context getApplicationContext() {
        return sApplicationContext;
    }

    public static void setApplicationContext(Context context) {
        sApplicationContext = context == null ? null : context.getApplicationContext();
    }

    public static class DataProvider {
        /** 0 and 1 daily, 2 pre-release, 3 online. */
        private int envType = 3;
        private String appkey;
        private String ttid;

        public int getEnvType() {
            return envType;
        }

        public void setEnvType(int envType) {
            this.envType = envType;
        }

        public String getAppkey() {
            return appkey;
        }

        public void setAppkey(String appkey) {
            this.appkey = appkey;
        }

        public String getTTID() {
            return ttid;
        }

        public void setTTID(String ttid) {
            this.ttid = ttid;
        }
    }
}
