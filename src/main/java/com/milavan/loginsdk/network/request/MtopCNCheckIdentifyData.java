/*
 * Request payload for the checkIdentity API, carrying a session id and a user id. Unlike most
 * request classes here, both fields are public as well as having accessors, so direct assignment
 * and the setters change the same value.
 */
package com.milavan.loginsdk.network.request;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * 验证密保(柜子)
 */
public class MtopCNCheckIdentifyData extends MTopCNBaseData implements IMTOPDataObject  {

    public String API_NAME = "mtop.milavan.cboss.cnuser.checkIdentity";

    public String sessionId;
    public Long cnUserId;

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public Long getCnUserId() {
        return cnUserId;
    }

    public void setCnUserId(Long cnUserId) {
        this.cnUserId = cnUserId;
    }
}
