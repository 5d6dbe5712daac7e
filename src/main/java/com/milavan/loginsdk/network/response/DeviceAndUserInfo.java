/*
 * Serializable wrapper tying a personal user id to a CnUserInfo profile and a DeviceInfo record.
 * Java serialization of it works because both nested types are Serializable too.
 */
package com.milavan.loginsdk.network.response;

import java.io.Serializable;

public class DeviceAndUserInfo implements Serializable {
    /**
     * Boxed Long, so it stays null when unset.
     */
    private Long personalUserId;
    private CnUserInfo userInfo;
    private DeviceInfo deviceDTO;

    public Long getPersonalUserId() {
        return personalUserId;
    }

    public void setPersonalUserId(Long personalUserId) {
        this.personalUserId = personalUserId;
    }

    public CnUserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(CnUserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public DeviceInfo getDeviceDTO() {
        return deviceDTO;
    }

    public void setDeviceDTO(DeviceInfo deviceDTO) {
        this.deviceDTO = deviceDTO;
    }
}
