package com.milavan.loginsdk.network.response;

import java.io.Serializable;

/**
 * State of a login QR code, and the sign-in token once the code was confirmed.
 */
public class LoginQRCodeStatusInfo implements Serializable {

    private int status;
    private String oaToken;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getOaToken() {
        return oaToken;
    }

    public void setOaToken(String oaToken) {
        this.oaToken = oaToken;
    }
}
