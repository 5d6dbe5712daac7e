/*
 * Describes a get-unoutbound-orders-in-batch call as an IMTOPDataObject bean whose parameters are
 * the batch code, schedule center ID, permission code and session. It is the only request bean
 * shown without a loadOrderCode field, so the query is scoped by batch and schedule center rather
 * than by a load order. All parameters start null and nothing validates them. The API name and
 * version begin fixed but keep public setters.
 */
package com.milavan.y2.android.transition.mtop.request;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class QueryUnoutboundOrderListRequest implements IMTOPDataObject {

    private String API_NAME = "mtop.milavan.tms.trans.handover.getUnOutboundOrderListInBatch";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = false;
    private String session = null;
    /**
     * Named and typed like the batchCode field of the load-by-batch request.
     */
    private String batchCode = null;
    private String scheduleCenterId = null;
    private String permissionCode = null;

    public String getAPI_NAME() {
        return API_NAME;
    }

    public void setAPI_NAME(String apiName) {
        this.API_NAME = apiName;
    }

    public String getVERSION() {
        return VERSION;
    }

    public void setVERSION(String version) {
        this.VERSION = version;
    }

    public boolean isNEED_ECODE() {
        return NEED_ECODE;
    }

    public void setNEED_ECODE(boolean needEcode) {
        this.NEED_ECODE = needEcode;
    }

    public boolean isNEED_SESSION() {
        return NEED_SESSION;
    }

    public void setNEED_SESSION(boolean needSession) {
        this.NEED_SESSION = needSession;
    }

    public String getSession() {
        return session;
    }

    public void setSession(String seesionid) {
        this.session = seesionid;
    }

    public String getBatchCode() {
        return batchCode;
    }

    public void setBatchCode(String batchCode) {
        this.batchCode = batchCode;
    }

    public String getScheduleCenterId() {
        return scheduleCenterId;
    }

    public void setScheduleCenterId(String scheduleCenterId) {
        this.scheduleCenterId = scheduleCenterId;
    }

    public String getPermissionCode() {
        return permissionCode;
    }

    public void setPermissionCode(String permissionCode) {
        this.permissionCode = permissionCode;
    }
}
