// Stand-in for the Newland MPOS SDK (com.newland.mtype / mtypex / me, ME31 Bluetooth reader): the SDK's logger.
package com.newland.mtype.log;

public interface DeviceLogger {
    void debug(String message);

    void info(String message);

    void error(String message);
}
