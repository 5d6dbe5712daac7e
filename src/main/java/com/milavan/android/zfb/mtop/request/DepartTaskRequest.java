/*
 * Query for departure tasks on the transport delivery endpoint. It is filtered by disSiteId, a
 * shipment status string and a shipper code, all on top of the BaseRequest fields.
 */
package com.milavan.android.zfb.mtop.request;

public class DepartTaskRequest extends BaseRequest{
    private String API_NAME = "mtop.milavan.tms.trans.deliver.querydeparttask";

    private String VERSION = "1.0";

    private boolean NEED_ECODE = false;

    private boolean NEED_SESSION = false;

    /**
     * disSiteId starts at 0 and status starts as null. shipperCode has no initializer, so it is
     * also null until set.
     */
    private long disSiteId = 0;

    /**
     * 发货状态
     */
    private String status = null;

    private String shipperCode;

    /**
     * 返回调用的api name
     *
     * @return
     */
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

    public long getDisSiteId() {
        return disSiteId;
    }

    public void setDisSiteId(long disSiteId) {
        this.disSiteId = disSiteId;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Status is free text. Any string, including null, is stored without being checked against
     * known values.
     */
    public void setStatus(String status) {
        this.status = status;
    }
}
