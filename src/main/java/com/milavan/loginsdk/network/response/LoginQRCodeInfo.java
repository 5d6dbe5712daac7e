package com.milavan.loginsdk.network.response;

import java.io.Serializable;

/**
 * QR code for logging in: the token to poll with and the content the code shows.
 */
public class LoginQRCodeInfo implements Serializable {

    private String token;
    private String content;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
