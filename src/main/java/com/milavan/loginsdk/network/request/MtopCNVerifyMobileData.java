/*
 * Request payload for checkMobileIVCheckcode, carrying session id, security code, check code,
 * scene and app key. Its fields match the force-change and change-mobile check-code requests one
 * for one. The choice of class alone decides which API_NAME is set.
 */
package com.milavan.loginsdk.network.request;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * 验证密保(柜子)
 */
public class MtopCNVerifyMobileData extends MTopCNBaseData implements IMTOPDataObject  {

    /**
     * Declared again rather than assigned to the inherited field, so the base getAPI_NAME() still
     * returns null unless setAPI_NAME is called.
     */
    public String API_NAME = "mtop.milavan.cboss.cnuser.send.checkMobileIVCheckcode";

    private String sessionId;
    private String securityCode;
    private String checkCode;
    private String scene;
    private String appKey;

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getSecurityCode() {
        return securityCode;
    }

    public void setSecurityCode(String securityCode) {
        this.securityCode = securityCode;
    }

    public String getCheckCode() {
        return checkCode;
    }

    public void setCheckCode(String checkCode) {
        this.checkCode = checkCode;
    }

    public String getScene() {
        return scene;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }
}
