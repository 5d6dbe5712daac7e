/*
 * Request payload for the unbindAccount API: it carries a session id, the id of the user being
 * unbound and a type string, and inherits version and flags from the base. The user id is a boxed
 * Long, so an unset value stays null rather than zero.
 */
package com.milavan.loginsdk.network.request;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MTopCNUnbindAccountData extends MTopCNBaseData implements IMTOPDataObject {

    /**
     * Hides the base API_NAME, so reading through a MTopCNBaseData reference or calling
     * getAPI_NAME() sees the base field instead.
     */
    public String API_NAME = "mtop.milavan.cboss.cnuser.unbindAccount";

    private String sessionId;
    private Long beUnBoundCnUserId;
    private String type;

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public Long getBeUnBoundCnUserId() {
        return beUnBoundCnUserId;
    }

    public void setBeUnBoundCnUserId(Long beUnBoundCnUserId) {
        this.beUnBoundCnUserId = beUnBoundCnUserId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
