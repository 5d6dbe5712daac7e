/*
 * Request payload for the logout API, with the session id as its only own field; version and flags
 * come from the base defaults.
 */
package com.milavan.loginsdk.network.request;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * 退出登录
 */
public class MtopCNLogoutData extends MTopCNBaseData implements IMTOPDataObject {

    public String API_NAME = "mtop.milavan.cboss.cnuser.logout";

    private String sessionId;

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }
}
