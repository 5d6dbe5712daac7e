/*
 * Request to the inland package operation endpoint that binds or unbinds a booth for one waybill
 * barcode. The API name is shared with other operation requests, so the action string selects the
 * operation. It defaults to binding, and setting ACTION_INLAND_OPT_UNBIND_BOOTH switches this
 * object to unbinding.
 */
package com.milavan.android.zfb.mtop.request;

public class BindBoothRequest extends BaseRequest {
    private String API_NAME = "mtop.com.milavan.dms.platform.operation.opt.inland.package";

    private String VERSION = "1.0";

    private boolean NEED_ECODE = false;

    private boolean NEED_SESSION = false;

    public static final String ACTION_INLAND_OPT_BIND_BOOTH = "INLAND_OPT_BIND_BOOTH";

    public static final String ACTION_INLAND_OPT_UNBIND_BOOTH = "INLAND_OPT_UNBIND_BOOTH";

    /**
     * setAction accepts any string, not only the two constants above. The barcode, marked
     * required, starts as null and has to be set before the request is used.
     */
    private String action = ACTION_INLAND_OPT_BIND_BOOTH;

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
