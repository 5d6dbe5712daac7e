/*
 * Holds disSiteId, loadOrderCode and shipperCode for the load-order detail call named by API_NAME.
 * Like VehicleListRequest, it overrides the permission-code accessors, which act directly on the
 * permissionCode field inherited from BaseRequest.
 */
package com.milavan.android.zfb.mtop.request;

public class VehicleTaskDetailRequest extends BaseRequest {
    /**
     * Instance fields, so each setter changes only this object; getAPI_NAME overrides the
     * BaseRequest method to return the current value.
     */
    private String API_NAME = "mtop.milavan.tms.trans.delivery.getloadorderdetail";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = false;
    /**
     * disSiteId starts at -1 here, while in SealRequest and UnlockSealRequest it starts at 0, so
     * an unset id here arrives as -1. Both strings start null.
     */
    private long disSiteId = -1;
    private String loadOrderCode = null;
    private String shipperCode = null;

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

    @Override
    public String getPermissionCode() {
        return permissionCode;
    }

    @Override
    public void setPermissionCode(String permissionCode) {
        this.permissionCode = permissionCode;
    }

    public long getDisSiteId() {
        return disSiteId;
    }

    public void setDisSiteId(long disSiteId) {
        this.disSiteId = disSiteId;
    }

    public String getLoadOrderCode() {
        return loadOrderCode;
    }

    public void setLoadOrderCode(String loadOrderCode) {
        this.loadOrderCode = loadOrderCode;
    }

    public String getShipperCode() {
        return shipperCode;
    }

    public void setShipperCode(String shipperCode) {
        this.shipperCode = shipperCode;
    }
}
