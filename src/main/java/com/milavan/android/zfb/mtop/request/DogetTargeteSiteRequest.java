/*
 * Holds one barcode for the call named by API_NAME at version "1.0", with getAPI_NAME overriding
 * BaseRequest and plain accessors for everything else.
 */
package com.milavan.android.zfb.mtop.request;

public class DogetTargeteSiteRequest extends BaseRequest{
    private String API_NAME = "mtop.milavan.dms.practice.backward.gettargetsite";
    private String VERSION = "1.0";

    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = false;

    /**
     * Declared without an initializer, which for an object field means null; that is the same
     * starting value the other requests here write out as "= null".
     */
    private String barcode;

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
}
