/*
 * Holds the parameters for one call named by API_NAME at version "1.0": a barcode, an action code,
 * a load order code and an intercept operation. Each is read and written through plain getters and
 * setters with no checks. getAPI_NAME overrides the BaseRequest method. The API name, version and
 * the two NEED_ flags are per-instance fields rather than constants, so a caller can change them
 * on one request without affecting any other.
 */
package com.milavan.android.zfb.mtop.request;

public class DoDispatchingBillPackageRequest extends BaseRequest {
    private String API_NAME = "mtop.com.milavan.dms.platform.operation.opt.inland.handover";
    private String VERSION = "1.0";

    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = false;

    private String barcode = null;

    /**
     * Starts as the literal "LST_SORTED_CHECK", not a named constant; setAction replaces it, and a
     * null passed in is stored as is.
     */
    private String action = "LST_SORTED_CHECK";
    private String loadOrderCode = null;

    private String interceptOperate = null;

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

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public void setInterceptOperate(String interceptOperate) {
        this.interceptOperate = interceptOperate;
    }

    public String getInterceptOperate() {
        return interceptOperate;
    }

    public String getLoadOrderCode() {
        return loadOrderCode;
    }

    public void setLoadOrderCode(String loadOrderCode) {
        this.loadOrderCode = loadOrderCode;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }
}
