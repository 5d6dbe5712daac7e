// Stand-in for the mtop SDK's MtopSetting (mtopsdk): global settings of the gateway client.
package mtopsdk.mtop.intf;

public class MtopSetting {

    static volatile String appVersion;
    static volatile int onlineAppKeyIndex;
    static volatile int dailyAppKeyIndex;

    public static void setAppVersion(String version) {
        appVersion = version;
    }

    public static void setAppKeyIndex(int onlineIndex, int dailyIndex) {
        onlineAppKeyIndex = onlineIndex;
        dailyAppKeyIndex = dailyIndex;
    }
}
