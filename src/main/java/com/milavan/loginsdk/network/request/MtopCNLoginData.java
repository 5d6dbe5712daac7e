/*
 * Request payload for oatokenconvert, sending a single open-account token and inheriting version
 * "1.0" and both flags false from the base.
 */
package com.milavan.loginsdk.network.request;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * 登录的MTOP数据类
 */
public class MtopCNLoginData extends MTopCNBaseData implements IMTOPDataObject {

    public String API_NAME = "mtop.milavan.cboss.cnuser.session.oatokenconvert";

    private String openAccountToken;

    public String getOpenAccountToken() {
        return openAccountToken;
    }

    public void setOpenAccountToken(String openAccountToken) {
        this.openAccountToken = openAccountToken;
    }
}
