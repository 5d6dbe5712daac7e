/*
 * Request that confirms a sorted big bag on the inland big-bag operation endpoint shared with
 * CompleteSortingRequest. It pairs a waybill barcode with a container number. Its action string
 * defaults to INLAND_OPT_CONFIRM_BIGBAG, and that string is what distinguishes this operation from
 * the others sent to the shared API name.
 */
package com.milavan.android.zfb.mtop.request;

public class ConfirmSortedPackageRequest extends BaseRequest{
    private String API_NAME = "mtop.com.milavan.dms.platform.operation.opt.inland.bigbag";

    private String VERSION = "1.0";

    private boolean NEED_ECODE = false;

    private boolean NEED_SESSION = false;

    /**
     * 容器号
     */
    private String containerNo;

    /**
     * The action is written as a string literal rather than a named constant. The containerNo
     * field above has no initializer, so it is null until setContainerNo is called.
     */
    private String action = "INLAND_OPT_CONFIRM_BIGBAG";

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

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public void setContainerNo(String containerNo) {
        this.containerNo = containerNo;
    }

    public String getContainerNo() {
        return containerNo;
    }
}
