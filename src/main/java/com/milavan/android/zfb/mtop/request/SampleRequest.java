/*
 * Holds the inputs for the scan-code call named by API_NAME: scan code, warehouse and RDC
 * identifiers, category, bizType and bpNo. Each value is a mutable field with a plain getter and
 * setter and no checks. The class exposes its endpoint name to BaseRequest callers by overriding
 * getAPI_NAME.
 */
package com.milavan.android.zfb.mtop.request;

public class SampleRequest extends BaseRequest {
    /**
     * Kept per instance and mutable, so setAPI_NAME or setVERSION change only this object's
     * endpoint and version.
     */
    private String API_NAME = "mtop.dms.wmphup.spotcheckbyscancode";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = false;
    /**
     * These stay null, null, 0 and 0 until the caller sets them. The bizType and bpNo strings
     * below also start null.
     */
    private String scanCode = null;
    private String warehouseRdcCode = null;
    private long rdcId = 0;
    private int category = 0;

    private String bizType;

    private String bpNo;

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

    public String getScanCode() {
        return scanCode;
    }

    public void setScanCode(String scanCode) {
        this.scanCode = scanCode;
    }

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

    public String getBizType() {
        return bizType;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

    public String getBpNo() {
        return bpNo;
    }

    public void setBpNo(String bpNo) {
        this.bpNo = bpNo;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }
}
