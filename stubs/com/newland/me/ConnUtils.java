// Stand-in for the Newland MPOS SDK (com.newland.mtype / mtypex / me, ME31 Bluetooth reader): the access to the reader's connection manager.
package com.newland.me;

public class ConnUtils {
    private static final DeviceManager MANAGER = new DeviceManager();

    public static DeviceManager getDeviceManager() {
        return MANAGER;
    }
}
