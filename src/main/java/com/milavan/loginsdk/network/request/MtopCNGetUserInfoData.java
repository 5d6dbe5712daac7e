/*
 * Request payload for the session getuser API, carrying a single session id; version and both
 * flags keep the base defaults unless changed through the inherited setters.
 */
package com.milavan.loginsdk.network.request;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * 柜子扫码登录
 */
public class MtopCNGetUserInfoData extends MTopCNBaseData implements IMTOPDataObject  {

    public String API_NAME = "mtop.milavan.cboss.cnuser.session.getuser";

    private String sessionId;

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }
}
