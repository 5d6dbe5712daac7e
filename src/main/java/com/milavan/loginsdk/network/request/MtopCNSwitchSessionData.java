/*
 * Request payload for switchsession, sending both the current session id and an open-account
 * token. It is the only request shown that combines the two.
 */
package com.milavan.loginsdk.network.request;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopCNSwitchSessionData extends MTopCNBaseData implements IMTOPDataObject {

    /**
     * Hides the base API_NAME; the base getter keeps returning its own field.
     */
    public String API_NAME = "mtop.milavan.cboss.cnuser.session.switchsession";

    private String sessionId;
    private String openAccountToken;

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getOpenAccountToken() {
        return openAccountToken;
    }

    public void setOpenAccountToken(String openAccountToken) {
        this.openAccountToken = openAccountToken;
    }
}
