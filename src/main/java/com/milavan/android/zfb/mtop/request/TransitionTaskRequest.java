/*
 * Holds warehouseRdcCode, rdcId and category for the batch waiting-handover total query named by
 * API_NAME. Each field has a plain getter and setter with no checks. Unlike the two sample
 * requests, it carries no scan code, bizType or bpNo.
 */
package com.milavan.android.zfb.mtop.request;

public class TransitionTaskRequest extends BaseRequest {
    /**
     * Instance fields, so setAPI_NAME, setVERSION and the two flag setters affect only this
     * object; getAPI_NAME overrides the BaseRequest method.
     */
    private String API_NAME = "mtop.dms.wmphup.querybatchwaitinghandovertotal";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = false;
    private String warehouseRdcCode = null;
    /**
     * rdcId and category fall back to 0, and warehouseRdcCode to null, if never set.
     */
    private long rdcId = 0;
    private int category = 0;

    public String getWarehouseRdcCode() {
        return warehouseRdcCode;
    }

    public void setWarehouseRdcCode(String warehouseRdcCode) {
        this.warehouseRdcCode = warehouseRdcCode;
    }

    public long getRdcId() {
        return rdcId;
    }

    public void setRdcId(long rdcId) {
        this.rdcId = rdcId;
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

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }
}
