/*
 * Request payload for sendMobileIVCheckcode, carrying a session id and an app key. The key field
 * is named appkey here, while the check-code requests use appKey, so their accessors differ in
 * case (setAppkey versus setAppKey).
 */
package com.milavan.loginsdk.network.request;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopCNMobileSmsCodeData extends MTopCNBaseData implements IMTOPDataObject  {

    public String API_NAME = "mtop.milavan.cboss.cnuser.send.sendMobileIVCheckcode";

    private String sessionId;
    private String appkey;

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getAppkey() {
        return appkey;
    }

    public void setAppkey(String appkey) {
        this.appkey = appkey;
    }
}
