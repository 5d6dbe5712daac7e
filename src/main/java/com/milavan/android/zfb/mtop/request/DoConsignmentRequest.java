/*
 * Describes a consignment call for one barcode. Endpoint name and version 2.0 are preset. The
 * caller sets the barcode and, optionally, the operation to apply when an intercept occurs,
 * choosing one of the three public constants. Setters store values as given.
 */
package com.milavan.android.zfb.mtop.request;

public class DoConsignmentRequest extends BaseRequest{

    private String API_NAME = "mtop.milavan.dms.practice.consignment.doConsignment";
    private String VERSION = "2.0";
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = false;
    private String barcode = null;
    /**
     * Stays null unless setInterceptOperate is called.
     */
    private String interceptOperate = null; // 拦截到用户指定的操作

    /**
     * These are the values the class offers for interceptOperate. The setter does not restrict the
     * field to them, so any string or null passes through unchanged; DoDeliverLoadCarRequest
     * declares the same three values separately.
     */
    public static final String INTERCEPT_PASS = "PASS";
    public static final String INTERCEPT_INTERCEPT = "INTERCEPT";
    public static final String INTERCEPT_CHOOSE = "CHOOSE";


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
}
