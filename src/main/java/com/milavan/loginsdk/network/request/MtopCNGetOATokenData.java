/*
 * Request payload for getoatoken, combining a user id and a session id. The id is a boxed Long, so
 * an unset value stays null rather than zero.
 */
package com.milavan.loginsdk.network.request;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * 获取OAToken(柜子)
 */
public class MtopCNGetOATokenData extends MTopCNBaseData implements IMTOPDataObject  {

    public String API_NAME = "mtop.milavan.cboss.cnuser.getoatoken";

    private Long cnUserId;
    private String sessionId;

    public Long getCnUserId() {
        return cnUserId;
    }

    public void setCnUserId(Long cnUserId) {
        this.cnUserId = cnUserId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }
}
