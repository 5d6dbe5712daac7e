// Stand-in for the WindVane web container SDK (android.taobao.windvane), which no registry serves:
// keeps the settings the app gives it.
package android.taobao.windvane;

import android.taobao.windvane.config.EnvEnum;

public class WindVaneSDK {
    private static volatile EnvEnum sEnvMode = EnvEnum.ONLINE;
    private static volatile boolean sLog;

    public static void setEnvMode(EnvEnum envMode) {
        sEnvMode = envMode;
    }


    public static void openLog(boolean open) {
        sLog = open;
    }
}
