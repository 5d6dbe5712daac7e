package com.milavan.loginsdk.network.request;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Request for a QR code that binds an Alipay account to the session's user.
 */
public class MtopCNAliPayQRCodeInfoData extends MTopCNBaseData implements IMTOPDataObject {

    /**
     * This field hides the base API_NAME. getAPI_NAME() does not return this value.
     */
    public String API_NAME = "mtop.milavan.cboss.cnuser.session.qrCode";

    private String sessionId;
    private String source;

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }
}
