// Stand-in for the Newland MPOS SDK (com.newland.mtype / mtypex / me, ME31 Bluetooth reader): an ME series reader, alive while it is the one connected; its MIS module runs the transactions.
package com.newland.me;

import com.newland.me.core.FirmwareUpdateListener;
import com.newland.me.core.module.mis.DefaultMisME31Module;
import com.newland.mtypex.BaseDevice;
import com.newland.mtypex.listener.DirectMessageListener;

import java.io.InputStream;

public class MESeriesDevice extends BaseDevice {

    private final DefaultMisME31Module mis;

    public MESeriesDevice(DefaultMisME31Module mis) {
        this.mis = mis;
    }

    @Override
    public boolean isAlive() {
        return ConnUtils.getDeviceManager().getDevice() == this;
    }

    @Override
    public Object getExModule(String name) {
        return "MIS_ME31_EXTERNAL".equals(name) ? mis : null;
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
