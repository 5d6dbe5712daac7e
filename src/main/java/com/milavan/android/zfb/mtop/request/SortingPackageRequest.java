/*
 * Carries a barcode and an action for the inland big-bag operation endpoint named by API_NAME. The
 * action is filled in from the start with the sorting-collect value, so a caller normally only
 * needs setBarcode. setAction can still override it per instance.
 */
package com.milavan.android.zfb.mtop.request;

/**
 * 调取分拣接口
 */
public class SortingPackageRequest extends BaseRequest {
    /**
     * Private, so outside code cannot name this value; it serves only as the initial action below.
     */
    private static final String ACTION_INLAND_OPT_SORTING_COLLECT = "INLAND_OPT_SORTING_COLLECT";
    private String API_NAME = "mtop.com.milavan.dms.platform.operation.opt.inland.bigbag";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = false;
    /**
     * getBarcode returns null until setBarcode runs.
     */
    private String barcode = null;
    private String action = ACTION_INLAND_OPT_SORTING_COLLECT;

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
