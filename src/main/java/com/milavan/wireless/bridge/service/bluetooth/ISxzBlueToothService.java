package com.milavan.wireless.bridge.service.bluetooth;

/** The SXZ module's Bluetooth connections, as other modules may ask it to give a device up. */
public interface ISxzBlueToothService {

    /** Closes SXZ's connection to the device at address, then runs the runnable. */
    void closeBlueToothDevice(Runnable runnable, String address);
}
