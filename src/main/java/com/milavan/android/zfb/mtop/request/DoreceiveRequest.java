/*
 * Holds a waybill number and a force flag for the call named by API_NAME at version "2.0".
 * getAPI_NAME overrides BaseRequest, and the rest are plain accessors.
 */
package com.milavan.android.zfb.mtop.request;

public class DoreceiveRequest extends BaseRequest {
    private String API_NAME = "mtop.milavan.dms.practice.receive.doreceive";
    private String VERSION = "2.0";

    private boolean NEED_ECODE = false;
    private boolean FORCE_REICEIVE = false;
    private boolean NEED_SESSION = false;

    private String wayBillNum = null;
    /**
     * Seeded from FORCE_REICEIVE, which is already false because field initializers run in
     * declaration order. Being primitive, it cannot be null, unlike the Boolean forcible of the
     * batch and CP receive requests.
     */
    private boolean forcible = FORCE_REICEIVE;

    @Override
    public String getAPI_NAME() {
        return API_NAME;
    }

    public void setAPI_NAME(String API_NAME) {
        this.API_NAME = API_NAME;
    }

    public String getVERSION() {
        return VERSION;
    }

    public void setVERSION(String VERSION) {
        this.VERSION = VERSION;
    }

    public boolean isNEED_ECODE() {
        return NEED_ECODE;
    }

    public void setNEED_ECODE(boolean NEED_ECODE) {
        this.NEED_ECODE = NEED_ECODE;
    }

    public boolean isNEED_SESSION() {
        return NEED_SESSION;
    }

    public void setNEED_SESSION(boolean NEED_SESSION) {
        this.NEED_SESSION = NEED_SESSION;
    }

    public String getWayBillNum() {
        return wayBillNum;
    }

    public void setWayBillNum(String wayBillNum) {
        this.wayBillNum = wayBillNum;
    }

    public boolean isForcible() {
        return forcible;
    }

    public void setForcible(boolean forcible) {
        this.forcible = forcible;
    }
}
