/*
 * Describes a call that fetches send reasons, filtered by one integer reason type. Endpoint name
 * and version 1.0 are preset, and the flags start false. The type is the only payload, and every
 * value can be replaced through the setters.
 */
package com.milavan.android.zfb.mtop.request;

/**
 * Fetches send reasons from mtop.milavan.dms.practice.backward.getreason.
 */
public class DoDeliverOtherReasonRequest extends BaseRequest{

    private String API_NAME = "mtop.milavan.dms.practice.backward.getreason";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = false;
    /**
     * Starts at 0 and, as a primitive int, cannot be null, so a request whose type was never set
     * still carries 0.
     */
    private int reasonType = 0;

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

    public int getReasonType() {
        return reasonType;
    }

    public void setReasonType(int reasonType) {
        this.reasonType = reasonType;
    }

}
