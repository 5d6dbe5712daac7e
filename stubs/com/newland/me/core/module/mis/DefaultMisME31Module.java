// Stand-in for the Newland MPOS SDK (com.newland.mtype / mtypex / me, ME31 Bluetooth reader): the ME31 reader's MIS module. No reader is reachable here: a transfer ends at once as failed
// (the reader's runtime error), and a quit ends as cancelled.
package com.newland.me.core.module.mis;

import com.newland.mispos.TransferAction;
import com.newland.mispos.TransferEvent;
import com.newland.mtype.DeviceRTException;
import com.newland.mtype.event.DeviceEventListener;

import java.util.concurrent.TimeUnit;

public class DefaultMisME31Module implements MisME31Module {

    @Override
    public void transfer(int transCode, TransferAction action, byte[] token, byte[] data, long timeout, TimeUnit unit,
                         DeviceEventListener<TransferEvent> listener) {
        if (listener != null) {
            listener.onEvent(new TransferEvent(new DeviceRTException("no MPOS reader")), null);
        }
    }

    @Override
    public void sendQuit(int transCode, String message) {
    }

    @Override
    public void sendQuit(int transCode, String message, DeviceEventListener<TransferEvent> listener) {
        if (listener != null) {
            listener.onEvent(new TransferEvent(), null);
        }
    }
}
