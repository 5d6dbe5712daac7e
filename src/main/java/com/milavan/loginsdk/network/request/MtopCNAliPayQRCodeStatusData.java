/*
 * Request payload for the qrCodeFailedReason API, which sends only a token string; the API_NAME
 * here hides the base field of that name.
 */
package com.milavan.loginsdk.network.request;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopCNAliPayQRCodeStatusData extends MTopCNBaseData implements IMTOPDataObject  {

    public String API_NAME = "mtop.milavan.cboss.cnuser.session.qrCodeFailedReason";
    private String token;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
