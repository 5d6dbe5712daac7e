/*
 * Query for a consignment identified by a single barcode. It is sent to the practice consignment
 * doQuery API name and defaults to version 2.0 rather than the 1.0 that most other requests here
 * use.
 */
package com.milavan.android.zfb.mtop.request;

public class ConsignmentDoQueryRequest extends BaseRequest {
    private String API_NAME = "mtop.milavan.dms.practice.consignment.doQuery";

    private String VERSION = "2.0";

    private boolean NEED_ECODE = false;

    private boolean NEED_SESSION = false;

    /**
     * 单号（必填）
     *
     */
    private String barcode = null;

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

    /**
     * Stores the barcode unchanged. There is no trimming or empty check, so a null or blank value
     * is kept exactly as passed.
     */
    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public String getBarcode() {
        return barcode;
    }
}
