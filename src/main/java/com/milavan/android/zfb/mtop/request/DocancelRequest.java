/*
 * Holds one barcode for the call named by API_NAME at version "2.0". It also has the per-instance
 * API name, version and NEED_ flags found in the other requests of this package, and getAPI_NAME
 * overrides BaseRequest.
 */
package com.milavan.android.zfb.mtop.request;

public class DocancelRequest extends BaseRequest {
    private String API_NAME = "mtop.milavan.dms.practice.package.docancel";
    private String VERSION = "2.0";

    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = false;


    /**
     * Null until setBarcode is called; nothing here rejects a null or empty value, so any check on
     * it happens outside this class.
     */
    private String barcode = null;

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
