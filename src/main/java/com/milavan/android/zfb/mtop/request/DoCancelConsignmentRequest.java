/*
 * Describes a cancel-consignment call for one barcode. Endpoint name and version 2.0 are preset,
 * the caller supplies the barcode, and it may set confirm to true. All values are plain fields
 * that the setters overwrite without checks.
 */
package com.milavan.android.zfb.mtop.request;

public class DoCancelConsignmentRequest extends BaseRequest{

    private String API_NAME = "mtop.milavan.dms.practice.consignment.doCancelConsignment";
    private String VERSION = "2.0";
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = false;
    /**
     * Starts null; nothing in this class checks that it was set before the request is used.
     */
    private String barcode = null;
    /**
     * A primitive, so leaving it unset and setting it to false send the same value.
     */
    private boolean confirm = false;// 默认不确认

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

    public boolean isConfirm() {
        return confirm;
    }

    public void setConfirm(boolean confirm) {
        this.confirm = confirm;
    }
}
