/*
 * Describes a delivery load call, named by API_NAME, through five public fields that callers
 * assign directly. UnLoadCancelDoRequest carries the same five values privately, behind accessors.
 */
package com.milavan.android.zfb.mtop.request;

public class TrunkLoadVehicleRequest extends BaseRequest {
    private String API_NAME = "mtop.milavan.tms.trans.delivery.doload";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = false;
    /**
     * These fields have no getters or setters, so they are read and written as plain fields.
     * shipperType is an int and defaults to 0, and the strings default to null.
     */
    public String shipperOutCode;
    public int shipperType;
    public String takeGroupCode;
    public String loadOrderCode;
    public String billNo;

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

}
