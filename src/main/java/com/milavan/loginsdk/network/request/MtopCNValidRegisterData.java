/*
 * Request payload for valid.register with a single open-account token. It is identical in shape to
 * the valid.oatoken request, so only API_NAME tells them apart.
 */
package com.milavan.loginsdk.network.request;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * 效验手机号是否激活
 */
public class MtopCNValidRegisterData extends MTopCNBaseData implements IMTOPDataObject {

    public String API_NAME = "mtop.milavan.cboss.cnuser.valid.register";

    private String openAccountToken;

    public String getOpenAccountToken() {
        return openAccountToken;
    }

    public void setOpenAccountToken(String openAccountToken) {
        this.openAccountToken = openAccountToken;
    }
}
