// Stand-in for the Newland MPOS SDK (com.newland.mtype / mtypex / me, ME31 Bluetooth reader): the reader's connection manager. No reader is reachable here: connecting fails.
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

    public void init(Context context, String driverName, BlueToothV100ConnParams params,
                     DeviceEventListener<ConnectionCloseEvent> listener) {
    }

    public void connect() throws Exception {
        throw new DeviceRTException("no MPOS reader");
    }

    public void disconnect() {
        state = DeviceConnState.DISCONNCECTED;
    }

    public Device getDevice() {
        return null;
    }

    public DeviceConnState getDeviceConnState() {
        return state;
    }
}
