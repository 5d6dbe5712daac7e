// Stand-in for the Newland MPOS SDK (com.newland.mtype / mtypex / me, ME31 Bluetooth reader): a connected reader.
package com.newland.mtype;

public interface Device {
    boolean isAlive();

    /** The device's extension module of this name. */
    Object getExModule(String name);

    void cancelCurrentExecute();
}
