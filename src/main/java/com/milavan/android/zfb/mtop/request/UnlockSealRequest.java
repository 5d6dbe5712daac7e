/*
 * Carries shipperCode, loadOrderCode, sealOrder and disSiteId for the delivery arrival call named
 * by API_NAME. Its fields and accessors match SealRequest, so the two differ only in the endpoint
 * they name. Each value is a mutable field with no checks.
 */
package com.milavan.android.zfb.mtop.request;

/**
 * 调用到车接口
 */
public class UnlockSealRequest extends BaseRequest {

    /**
     * getAPI_NAME overrides the BaseRequest method and returns this field, so setAPI_NAME changes
     * the endpoint for this instance only.
     */
    private String API_NAME = "mtop.milavan.tms.trans.delivery.doarrival";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = false;

    private String shipperCode;
    private String loadOrderCode;
    private String sealOrder;
    /**
     * disSiteId is 0 unless setDisSiteId runs. In VehicleTaskDetailRequest the same name starts at
     * -1 instead.
     */
    private long disSiteId = 0;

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

    public String getShipperCode() {
        return shipperCode;
    }

    public void setShipperCode(String shipperCode) {
        this.shipperCode = shipperCode;
    }


    public String getLoadOrderCode() {
        return loadOrderCode;
    }

    public void setLoadOrderCode(String loadOrderCode) {
        this.loadOrderCode = loadOrderCode;
    }

    public String getSealOrder() {
        return sealOrder;
    }

    public void setSealOrder(String sealOrder) {
        this.sealOrder = sealOrder;
    }

    public long getDisSiteId() {
        return disSiteId;
    }

    public void setDisSiteId(long disSiteId) {
        this.disSiteId = disSiteId;
    }
}
