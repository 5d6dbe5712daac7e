/*
 * Describes a fast-consignment call that can carry both a package code and a barcode. Endpoint
 * name and version 2.0 are preset, and the two codes start null. The caller sets the codes through
 * the setters, and the class does not require either one or relate one to the other.
 */
package com.milavan.android.zfb.mtop.request;

public class DoDeliverFastRequest extends BaseRequest{

    private String API_NAME = "mtop.milavan.dms.practice.consignment.dofasterconsignment";
    private String VERSION = "2.0";
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = false;
    /**
     * Independent of barcode: setting one never fills or clears the other, so a caller wanting
     * both must set both.
     */
    private String packageCode = null;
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

    public String getPackageCode() {
        return packageCode;
    }

    public void setPackageCode(String packageCode) {
        this.packageCode = packageCode;
    }

}
