/*
 * Request payload for checkQRCodeToken, carrying one token string. It has the same shape as the
 * qrCodeFailedReason request and differs only in API name.
 */
package com.milavan.loginsdk.network.request;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * 柜子扫码登录
 */
public class MtopCNLoginQRCodeStatusData extends MTopCNBaseData implements IMTOPDataObject  {

    public String API_NAME = "mtop.milavan.cboss.cnuser.qr.checkQRCodeToken";

    private String token;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
