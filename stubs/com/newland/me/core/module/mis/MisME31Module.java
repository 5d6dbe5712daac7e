// Stand-in for the Newland MPOS SDK (com.newland.mtype / mtypex / me, ME31 Bluetooth reader): the ME31 reader's MIS transaction module.
package com.newland.me.core.module.mis;

import com.newland.mispos.TransferAction;
import com.newland.mispos.TransferEvent;
import com.newland.mtype.event.DeviceEventListener;

import java.util.concurrent.TimeUnit;

public interface MisME31Module {
    void transfer(int transCode, TransferAction action, byte[] token, byte[] data, long timeout, TimeUnit unit,
                  DeviceEventListener<TransferEvent> listener);

    void sendQuit(int transCode, String message);

    void sendQuit(int transCode, String message, DeviceEventListener<TransferEvent> listener);
}
