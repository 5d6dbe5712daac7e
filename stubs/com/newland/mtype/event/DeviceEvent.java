// Stand-in for the Newland MPOS SDK (com.newland.mtype / mtypex / me, ME31 Bluetooth reader): an event reported by the reader.
package com.newland.mtype.event;

public interface DeviceEvent {
}
