/*
 * Request to the consume-announcement endpoint. It carries one announcement id on top of the
 * BaseRequest fields and defaults to version 1.0 with both flags off.
 */
package com.milavan.android.zfb.mtop.request;

/**
 * 消费公告请求
 */
public class ConsumeAnnouceRequest extends BaseRequest {

    private String API_NAME = "mtop.milavan.dms.portal.api.consumeannouce";

    private String VERSION = "1.0";

    private boolean NEED_ECODE = false;

    private boolean NEED_SESSION = false;

    /**
     * The id is held as a String and is null by default. A numeric id has to be converted to a
     * string before it can be passed to setAnnouceId.
     */
    private String annouceId = null;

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

    public String getAnnouceId() {
        return annouceId;
    }

    public void setAnnouceId(String annouceId) {
        this.annouceId = annouceId;
    }
}
