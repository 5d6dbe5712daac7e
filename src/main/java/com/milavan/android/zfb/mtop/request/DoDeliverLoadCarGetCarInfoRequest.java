/*
 * Holds the endpoint name, version 2.0 and flags for a vehicle lookup. The license plate is the
 * only payload field. Everything is mutable and the setters store values unchecked.
 */
package com.milavan.android.zfb.mtop.request;

/**
 * Looks up vehicle data by license plate through
 * mtop.milavan.dms.practice.vehicle.dogetlicensecode.
 */
public class DoDeliverLoadCarGetCarInfoRequest extends BaseRequest{

    private String API_NAME = "mtop.milavan.dms.practice.vehicle.dogetlicensecode";
    private String VERSION = "2.0";
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = false;
    /**
     * Starts null. It is spelled licenseNum here but licenceNum in DmsOperateParamRequest, so
     * values must be copied between the two classes explicitly.
     */
    private String licenseNum = null;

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

    public String getLicenseNum() {
        return licenseNum;
    }

    public void setLicenseNum(String licenseNum) {
        this.licenseNum = licenseNum;
    }
}
