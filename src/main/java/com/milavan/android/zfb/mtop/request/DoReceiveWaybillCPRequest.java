/*
 * Has the same shape as the batch receive request, but for the call named here by API_NAME at
 * version "1.0". It holds one barcode plus an optional force flag, stored without checks.
 */
package com.milavan.android.zfb.mtop.request;

public class DoReceiveWaybillCPRequest extends BaseRequest {
    private String API_NAME = "mtop.milavan.dms.practice.receive.docptmsaccept";
    private String VERSION = "1.0";

    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = false;

    private String barcode = null;
    /**
     * Left null by default rather than false, so an unset flag can be told apart from an explicit
     * false. Unboxing the getter's result into a boolean before setForcible has run throws
     * NullPointerException.
     */
    private Boolean forcible;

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

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public Boolean getForcible() {
        return forcible;
    }

    public void setForcible(Boolean forcible) {
        this.forcible = forcible;
    }
}
