// Stand-in for the WindVane web container SDK (android.taobao.windvane), which no registry serves.
package android.taobao.windvane.config;

/** Server environments; the keys are the app's build-env codes (0 online, 1 pre-release, 2 daily). */
public enum EnvEnum {
    ONLINE(0), PRE(1), DAILY(2);

    private final int key;

    EnvEnum(int key) {
        this.key = key;
    }

    public int getKey() {
        return key;
    }
}
