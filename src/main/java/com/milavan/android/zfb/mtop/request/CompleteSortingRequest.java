/*
 * Request that finishes sorting for one barcode on the inland big-bag operation endpoint, which it
 * shares with ConfirmSortedPackageRequest. The action defaults to INLAND_OPT_FINISH_SORTING, and
 * the barcode starts as null until set.
 */
package com.milavan.android.zfb.mtop.request;

public class CompleteSortingRequest extends BaseRequest {
    private String API_NAME = "mtop.com.milavan.dms.platform.operation.opt.inland.bigbag";

    private String VERSION = "1.0";

    private boolean NEED_ECODE = false;

    private boolean NEED_SESSION = false;

    /**
     * This constant is private, so other classes cannot reference it. It reaches a request only
     * through the default assigned to action below, and setAction can replace that default with
     * any string.
     */
    private static final String ACTION_INLAND_OPT_FINISH_SORTING = "INLAND_OPT_FINISH_SORTING";

    private String action = ACTION_INLAND_OPT_FINISH_SORTING;

    /**
     * 面单号（必填）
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

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public String getBarcode() {
        return barcode;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }
}
