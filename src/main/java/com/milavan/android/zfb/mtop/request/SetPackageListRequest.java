/*
 * Holds barcode, rdcId and an action string for the inland handover operation endpoint named by
 * API_NAME. The two public ACTION constants are the action values this class offers. action starts
 * null, so a caller picks one with setAction before the request is used.
 */
package com.milavan.android.zfb.mtop.request;

public class SetPackageListRequest extends BaseRequest {

    /**
     * Public so callers can pass them to setAction; the class itself never assigns either one.
     */
    public static final String ACTION_LST_NOT_COMPOSE_BIGBAG_LIST = "LST_NOT_COMPOSE_BIGBAG_LIST";
    public static final String ACTION_LST_NOT_COMPOSE_BIGBAG_DONE_LIST = "LST_NOT_COMPOSE_BIGBAG_DONE_LIST";

    private String API_NAME = "mtop.com.milavan.dms.platform.operation.opt.inland.handover";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = false;
    private String barcode = null;
    /**
     * rdcId is a String here, unlike the long rdcId in SampleRequest and VehicleListRequest, so
     * callers must convert numeric ids before calling setRdcId.
     */
    private String rdcId;
    private String action;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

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

    public void setRdcId(String rdcId) {
        this.rdcId = rdcId;
    }

    public String getRdcId() {
        return rdcId;
    }
}
