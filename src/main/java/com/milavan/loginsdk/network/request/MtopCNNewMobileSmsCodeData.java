/*
 * Request bean for one gateway call: API_NAME names the method, and sessionId, appkey and mobile
 * with their accessors carry the session, the app key and the number that gets the code.
 */
package com.milavan.loginsdk.network.request;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Request that sends a check code to the new mobile number during a number change.
 */
public class MtopCNNewMobileSmsCodeData extends MTopCNBaseData implements IMTOPDataObject {

    /**
     * An instance field that is neither static nor final, so every request object carries its own
     * copy of the method name.
     */
    public String API_NAME = "mtop.milavan.cboss.cnuser.send.sendChangeMobileCheckcode";

    private String sessionId;
    private String appkey;
    private String mobile;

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

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
