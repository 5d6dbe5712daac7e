// Stands in for WindVane's SDK switches: environment and logging.
package android.taobao.windvane;

import android.taobao.windvane.config.EnvEnum;

public class WindVaneSDK {

    private static volatile EnvEnum sEnv = EnvEnum.ONLINE;
    private static volatile boolean sLog;

    public static void setEnvMode(EnvEnum env) {
        if (env != null) {
            sEnv = env;
        }
    }

    public static EnvEnum getEnvMode() {
        return sEnv;
    }

    public static void openLog(boolean open) {
        sLog = open;
    }
}
