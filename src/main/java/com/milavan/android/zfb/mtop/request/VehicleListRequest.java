/*
 * Carries whOutCode and rdcId for the vehicle query named by API_NAME, and redeclares the
 * permission-code accessors from BaseRequest. Those overrides read and write the inherited
 * permissionCode field directly, so they act as a plain getter and setter on that field.
 */
package com.milavan.android.zfb.mtop.request;

public class VehicleListRequest extends BaseRequest {
    private String API_NAME = "mtop.milavan.tms.trans.delivery.queryvehicles";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = false;
    private String whOutCode;
    /**
     * rdcId defaults to -1 rather than 0, so a request built without setRdcId carries -1.
     * whOutCode starts null.
     */
    private long rdcId = -1;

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

    /**
     * permissionCode is not declared in this class, so it comes from BaseRequest and must be
     * visible to subclasses.
     */
    @Override
    public String getPermissionCode() {
        return permissionCode;
    }

    @Override
    public void setPermissionCode(String permissionCode) {
        this.permissionCode = permissionCode;
    }

    public String getWhOutCode() {
        return whOutCode;
    }

    public void setWhOutCode(String whOutCode) {
        this.whOutCode = whOutCode;
    }

    public long getRdcId() {
        return rdcId;
    }

    public void setRdcId(long rdcId) {
        this.rdcId = rdcId;
    }
}
