/*
 * Request object for the announcement endpoint. It adds no fields of its own beyond those
 * inherited from BaseRequest, and it defaults to version 1.0 with both the ECODE and session flags
 * off.
 */
package com.milavan.android.zfb.mtop.request;

/**
 *
 * 公告请求
 */
public class AnnouceRequest extends BaseRequest {

    /**
     * These are instance fields, not constants, so the setters below retarget only this request
     * object and leave other instances alone. getAPI_NAME returns whatever value was last set.
     */
    private String API_NAME = "mtop.milavan.dms.portal.api.annouce";

    private String VERSION = "1.0";

    private boolean NEED_ECODE = false;

    private boolean NEED_SESSION = false;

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
}
