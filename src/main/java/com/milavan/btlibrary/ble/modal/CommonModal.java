package com.milavan.btlibrary.ble.modal;

/**
 * The parameters JS passes to the BLE calls (parsed with fastjson).
 */
public class CommonModal {
    public String deviceId;
    public String serviceId;
    public String characteristicId;
    /** Whether to switch notification on. */
    public boolean state;
    /** Bytes to write, in hex. */
    public String value;
}
