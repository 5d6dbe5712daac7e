/*
 * Holds a barcode and a reason for the call named by API_NAME at version "1.0". The reason is
 * given as a reasonCode string plus an int reasonType, alongside two flags, forcible and
 * confirmed. Values pass through plain accessors with no validation, and getAPI_NAME overrides
 * BaseRequest.
 */
package com.milavan.android.zfb.mtop.request;

public class DoReceiveOtherRequest extends BaseRequest{
    private String API_NAME = "mtop.milavan.dms.practice.backward.dootherreceive";
    private String VERSION = "1.0";

    private boolean NEED_ECODE = false;
    private boolean FORCE_REICEIVE = false;
    private boolean NEED_SESSION = false;

    private String barcode = null;
    private String reasonCode;
    /**
     * Package-private, unlike its neighbours, so classes in this package can write it without
     * calling setReasonType; it starts at 0 until set.
     */
    int reasonType = 0;
    /**
     * Copied once per instance from FORCE_REICEIVE, which already holds false because field
     * initializers run in declaration order. Later changes to FORCE_REICEIVE would not reach it;
     * only setForcible changes it afterwards.
     */
    private boolean forcible = FORCE_REICEIVE;
    private boolean confirmed;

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

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public String getBarcode() {
        return barcode;
    }

    public String getReasonCode() {
        return reasonCode;
    }

    public void setReasonCode(String reasonCode) {
        this.reasonCode = reasonCode;
    }

    public int getReasonType() {
        return reasonType;
    }

    public void setReasonType(int reasonType) {
        this.reasonType = reasonType;
    }

    public boolean isForcible() {
        return forcible;
    }

    public void setForcible(boolean forcible) {
        this.forcible = forcible;
    }

    public boolean isConfirmed() {
        return confirmed;
    }

    public void setConfirmed(boolean confirmed) {
        this.confirmed = confirmed;
    }
}
