package com.milavan.btlibrary.model;

/**
 * A Bluetooth device as the modules remember it: its name and its address, which serves as its id.
 */
public class CNBluetoothDevice {

    private String name;
    private String deviceId;

    public CNBluetoothDevice(String name, String deviceId) {
        this.name = name;
        this.deviceId = deviceId;
    }

    public String getName() {
        return name;
    }

    public String getDeviceId() {
        return deviceId;
    }
}
