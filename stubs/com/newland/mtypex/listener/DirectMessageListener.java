// Stand-in for the Newland MPOS SDK (com.newland.mtype / mtypex / me, ME31 Bluetooth reader): a listener of messages the reader pushes on its own.
package com.newland.mtypex.listener;

public interface DirectMessageListener {
    void onMessage(byte[] data);
}
