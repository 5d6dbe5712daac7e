// Stand-in for the Newland MPOS SDK (com.newland.mtype / mtypex / me, ME31 Bluetooth reader): the base of a reader device. No reader is reachable here, so no command is run.
package com.newland.mtypex;

import com.newland.mtype.Device;

public abstract class BaseDevice implements Device {
}
