/*
 * Serializable pair of string identifiers, a device id and a cabinet id, nested as deviceDTO
 * inside DeviceAndUserInfo.
 */
package com.milavan.loginsdk.network.response;

import java.io.Serializable;

public class DeviceInfo implements Serializable {
    private String deviceId;
    private String cabinetId;

    public String getCabinetId() {
        return cabinetId;
    }

    public void setCabinetId(String cabinetId) {
        this.cabinetId = cabinetId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
