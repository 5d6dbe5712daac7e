// Stand-in for the Newland MPOS SDK (com.newland.mtype / mtypex / me, ME31 Bluetooth reader): a failure of the reader while it runs a command.
package com.newland.mtype;

public class DeviceRTException extends RuntimeException {
    public DeviceRTException(String message) {
        super(message);
    }
}
