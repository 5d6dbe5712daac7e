package com.milavan.middleware.common.utils;

/**
 * A device model by its Build values, as the PDA lists name it; the two key codes are those of its
 * scan keys (0 when none).
 */
public class DeviceModel {

    public final String MANUFACTURER;
    public final String BRAND;
    public final String DEVICE;
    public final String MODEL;
    public final String ID;
    public final int scanKeyCode;
    public final int scanKeyCode2;

    public DeviceModel(String manufacturer, String brand, String device, String model, String id,
                       int scanKeyCode, int scanKeyCode2) {
        this.MANUFACTURER = manufacturer == null ? "" : manufacturer;
        this.BRAND = brand == null ? "" : brand;
        this.DEVICE = device;
        this.MODEL = model == null ? "" : model;
        this.ID = id;
        this.scanKeyCode = scanKeyCode;
        this.scanKeyCode2 = scanKeyCode2;
    }

    public void dump() {
        Dlog.d("DeviceModel", "fact: " + MANUFACTURER + " brand: " + BRAND + " device: " + DEVICE + " model: " + MODEL + " id: " + ID);
    }
}
