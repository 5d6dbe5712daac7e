package com.milavan.loginsdk.network.response;

/**
 * Answer to a check-code request: the security code to send back with the check code, and the number it went to.
 */
public class CNSmsCode {

    private String securityCode;
    private String mobile;

    public String getSecurityCode() {
        return securityCode;
    }

    public void setSecurityCode(String securityCode) {
        this.securityCode = securityCode;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
