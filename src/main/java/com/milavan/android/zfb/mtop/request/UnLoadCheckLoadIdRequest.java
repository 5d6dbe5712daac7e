/*
 * Holds shipperOutCode and loadOrderCode for the getLoadOrderForCancelLoad call named by API_NAME.
 * Both are private strings behind plain accessors, alongside the usual endpoint name, version and
 * two flags.
 */
package com.milavan.android.zfb.mtop.request;

/**
 * 检验订单号
 */
public class UnLoadCheckLoadIdRequest extends BaseRequest {
    /**
     * An instance field, not a constant, so setAPI_NAME can redirect just this object; the version
     * and both flags are mutable the same way.
     */
    private String API_NAME = "mtop.milavan.tms.trans.delivery.getLoadOrderForCancelLoad";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = false;

    /**
     * Both start null, and nothing here checks that either is set before use.
     */
    private String shipperOutCode;
    private String loadOrderCode;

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

    public String getShipperOutCode() {
        return shipperOutCode;
    }

    public void setShipperOutCode(String shipperOutCode) {
        this.shipperOutCode = shipperOutCode;
    }

    public String getLoadOrderCode() {
        return loadOrderCode;
    }

    public void setLoadOrderCode(String loadOrderCode) {
        this.loadOrderCode = loadOrderCode;
    }
}
