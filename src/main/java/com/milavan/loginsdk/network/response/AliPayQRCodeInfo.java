package com.milavan.loginsdk.network.response;

import java.io.Serializable;

/**
 * QR code for binding an Alipay account. authenticated is true when the account is bound already, and then no code is given.
 */
public class AliPayQRCodeInfo implements Serializable {

    private String token;
    private String imgUrl;
    private String shortUrl;
    private boolean authenticated;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getShortUrl() {
        return shortUrl;
    }

    public void setShortUrl(String shortUrl) {
        this.shortUrl = shortUrl;
    }

    public boolean isAuthenticated() {
        return authenticated;
    }

    public void setAuthenticated(boolean authenticated) {
        this.authenticated = authenticated;
    }
}
