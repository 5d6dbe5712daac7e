// Stand-in for the Newland MPOS SDK (com.newland.mtype / mtypex / me, ME31 Bluetooth reader): the reader's connection manager. No reader is reachable here (connecting fails) unless a test's own call puts one in reach.
package com.newland.me;

import android.content.Context;

import com.newland.mtype.ConnectionCloseEvent;
import com.newland.mtype.Device;
import com.newland.mtype.DeviceRTException;
import com.newland.mtype.event.DeviceEventListener;
import com.newland.mtypex.bluetooth.BlueToothV100ConnParams;

public class DeviceManager {

    public enum DeviceConnState {
        CONNECTED, DISCONNECTING, DISCONNCECTED
    }

    private DeviceConnState state = DeviceConnState.DISCONNCECTED;
    private static MESeriesDevice inReach;

    /** A test's own call: the reader that Bluetooth reaches (null: none, as by default). */
    public static void putInReach(MESeriesDevice reader) {
        inReach = reader;
    }

    public void init(Context context, String driverName, BlueToothV100ConnParams params,
                     DeviceEventListener<ConnectionCloseEvent> listener) {
    }

    public void connect() throws Exception {
        if (inReach == null) {
            throw new DeviceRTException("no MPOS reader");
        }
        state = DeviceConnState.CONNECTED;
    }

    public void disconnect() {
        state = DeviceConnState.DISCONNCECTED;
    }

    public Device getDevice() {
        return state == DeviceConnState.CONNECTED ? inReach : null;
    }

    public DeviceConnState getDeviceConnState() {
        return state;
    }
}
