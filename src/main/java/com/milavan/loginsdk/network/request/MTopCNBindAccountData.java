/*
 * Request bean for one gateway call: API_NAME names the method, and sessionId, token and type with
 * their accessors carry the values sent.
 */
package com.milavan.loginsdk.network.request;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Request for binding the account behind an identity-check token to the session's user.
 */
public class MTopCNBindAccountData extends MTopCNBaseData implements IMTOPDataObject {

    /**
     * An instance field that is neither static nor final, so each request object holds its own
     * reassignable copy of the method name.
     */
    public String API_NAME = "mtop.milavan.cboss.cnuser.bindAccount";

    private String sessionId;
    private String token;
    private String type;

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
