// Stand-in for the Newland MPOS SDK (com.newland.mtype / mtypex / me, ME31 Bluetooth reader): the ME31 reader's MIS module. A transfer ends at once as failed (the reader's runtime error)
// unless a test's own call gave the module the reader's answer of a paid card; a quit ends as cancelled.
package com.newland.me.core.module.mis;

import com.newland.mispos.TransferAction;
import com.newland.mispos.TransferEvent;
import com.newland.mispos.TransferResult;
import com.newland.mtype.DeviceRTException;
import com.newland.mtype.event.DeviceEventListener;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

public class DefaultMisME31Module implements MisME31Module {

    private final String paidAnswer;

    public DefaultMisME31Module() {
        this(null);
    }

    /** paidAnswer: the reader's answer fields ("037R1^002..^"), set by a test for a paid card. */
    public DefaultMisME31Module(String paidAnswer) {
        this.paidAnswer = paidAnswer;
    }

    @Override
    public void transfer(int transCode, TransferAction action, byte[] token, byte[] data, long timeout, TimeUnit unit,
                         DeviceEventListener<TransferEvent> listener) {
        if (listener == null) {
            return;
        }
        if (paidAnswer == null) {
            listener.onEvent(new TransferEvent(new DeviceRTException("no MPOS reader")), null);
            return;
        }
        String transId = new String(new char[]{(char) ((transCode >> 8) & 0xff), (char) (transCode & 0xff)});
        listener.onEvent(new TransferEvent(transId, null, TransferResult.SUCCESS, "00", "", data,
                paidAnswer.getBytes(StandardCharsets.UTF_8)), null);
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
