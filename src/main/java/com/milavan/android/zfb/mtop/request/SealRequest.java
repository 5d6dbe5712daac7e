/*
 * Collects shipperCode, loadOrderCode, sealOrder and disSiteId for the delivery departure call
 * named by API_NAME, each behind a plain getter and setter. UnlockSealRequest has the same four
 * fields aimed at the arrival call, so the two differ only in endpoint.
 */
package com.milavan.android.zfb.mtop.request;

public class SealRequest extends BaseRequest {
    /**
     * This is not a constant: setAPI_NAME replaces it for this instance only. Because getAPI_NAME
     * overrides the BaseRequest method, base-typed callers see the replacement.
     */
    private String API_NAME = "mtop.milavan.tms.trans.delivery.dodeparture";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = false;
    private String shipperCode;
    private String loadOrderCode;
    private String sealOrder;
    /**
     * disSiteId is 0 if it is never set, and the three strings are null.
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
