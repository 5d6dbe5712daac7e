/*
 * Request to the same inland package operation endpoint as BindBoothRequest, used to start or
 * cancel collaborative sorting for one waybill barcode. The action field picks the operation and
 * defaults to INLAND_OPT_COLLABORATE_SORTING. Setting INLAND_OPT_CANCEL_COLLABORATION switches the
 * same object to cancelling.
 */
package com.milavan.android.zfb.mtop.request;

public class CollaborateSortingRequest extends BaseRequest {
    private String API_NAME = "mtop.com.milavan.dms.platform.operation.opt.inland.package";

    private String VERSION = "1.0";

    private boolean NEED_ECODE = false;

    private boolean NEED_SESSION = false;

    public static final String INLAND_OPT_COLLABORATE_SORTING = "INLAND_OPT_COLLABORATE_SORTING";

    public static final String INLAND_OPT_CANCEL_COLLABORATION = "INLAND_OPT_CANCEL_COLLABORATION";

    /**
     * setAction stores any string it is given, and only the two public constants above are defined
     * here. Once this object's action is changed to the cancel value, it stays that way until
     * setAction is called again.
     */
    private String action = INLAND_OPT_COLLABORATE_SORTING;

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
