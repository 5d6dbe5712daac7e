package com.milavan.octopussdk.event.userinfo;

import com.milavan.octopussdk.observer.IMessage;

/**
 * The signed-in user's company (cp) code and city code, which cp_code and city rules match.
 */
public class UserInfoMessage implements IMessage {

    public String cpCode;
    public String cityCode;

    public UserInfoMessage(String cpCode, String cityCode) {
        this.cpCode = cpCode;
        this.cityCode = cityCode;
    }
}
