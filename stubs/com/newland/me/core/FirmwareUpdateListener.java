// Stand-in for the Newland MPOS SDK (com.newland.mtype / mtypex / me, ME31 Bluetooth reader): the listener of a firmware update.
package com.newland.me.core;

public interface FirmwareUpdateListener {
    void onUpdateFinished(boolean success, String message);

    void onUpdateProgress(int progress);
}
