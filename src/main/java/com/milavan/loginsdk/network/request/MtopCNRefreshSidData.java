/*
 * Request payload for session.convert that sends a refresh token together with the old session id.
 * It is the only request here that takes its session id under the name oldSessionId rather than
 * sessionId.
 */
package com.milavan.loginsdk.network.request;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * 刷新sessionId
 */
public class MtopCNRefreshSidData extends MTopCNBaseData implements IMTOPDataObject {

    public String API_NAME = "mtop.milavan.cboss.cnuser.session.convert";

    private String refreshToken;
    private String oldSessionId;

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public String getOldSessionId() {
        return oldSessionId;
    }

    public void setOldSessionId(String oldSessionId) {
        this.oldSessionId = oldSessionId;
    }
}
