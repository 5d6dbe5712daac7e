/*
 * Request to the transport delivery endpoint that creates a load order. Alongside the BaseRequest
 * fields it carries disSiteId, the driver's account and licence, and a shipper code. None of these
 * four fields has an initializer, so the strings start as null and disSiteId starts at 0 until the
 * setters below fill them in.
 */
package com.milavan.android.zfb.mtop.request;

public class CreateLoadVehicleOrderRequest extends BaseRequest {
    private String API_NAME = "mtop.milavan.tms.trans.delivery.createloadorder";

    private String VERSION = "1.0";

    private boolean NEED_ECODE = false;

    private boolean NEED_SESSION = false;

    private long disSiteId;

    /**
     * These are three independent strings with no validation. Their setters store whatever they
     * receive, including null or empty values, and nothing checks that the account and licence
     * belong together.
     */
    private String driverAccount;
    private String driverLicence;
    private String shipperCode;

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

    public String getDriverLicence() {
        return driverLicence;
    }

    public void setDriverLicence(String driverLicence) {
        this.driverLicence = driverLicence;
    }

    public String getShipperCode() {
        return shipperCode;
    }

    public void setShipperCode(String shipperCode) {
        this.shipperCode = shipperCode;
    }

    public long getDisSiteId() {
        return disSiteId;
    }

    public void setDisSiteId(long disSiteId) {
        this.disSiteId = disSiteId;
    }

    public String getDriverAccount() {
        return driverAccount;
    }

    public void setDriverAccount(String driverAccount) {
        this.driverAccount = driverAccount;
    }
}
