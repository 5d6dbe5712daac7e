// Stand-in for the Newland MPOS SDK (com.newland.mtype / mtypex / me, ME31 Bluetooth reader): an ME series reader. No reader is reachable here, so none is ever alive.
package com.newland.me;

import com.newland.me.core.FirmwareUpdateListener;
import com.newland.mtypex.BaseDevice;
import com.newland.mtypex.listener.DirectMessageListener;

import java.io.InputStream;

public class MESeriesDevice extends BaseDevice {

    @Override
    public boolean isAlive() {
        return false;
    }

    @Override
    public Object getExModule(String name) {
        return null;
    }

    @Override
    public void cancelCurrentExecute() {
    }

    public void setDirectMessageListener(DirectMessageListener listener) {
    }

    public void updateFirmware(InputStream firmware, FirmwareUpdateListener listener) {
        listener.onUpdateFinished(false, "no MPOS reader");
    }
}
