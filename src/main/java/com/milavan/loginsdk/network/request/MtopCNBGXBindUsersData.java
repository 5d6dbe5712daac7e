/*
 * Request bean whose only parameter is the session id, with API_NAME naming the gateway method as
 * a public, non-final instance field.
 */
package com.milavan.loginsdk.network.request;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Request for the users bound to the session's account.
 */
public class MtopCNBGXBindUsersData extends MTopCNBaseData implements IMTOPDataObject {

    public String API_NAME = "mtop.milavan.cboss.cnuser.getBindUsers";

    private String sessionId;

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }
}
